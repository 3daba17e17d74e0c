package com.renvovel.qikedou.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FileUploadManager {
    /**
     * Created lazily by getInstance, and all tasks share this one manager and its handler.
     */
    private static FileUploadManager mInstance = null;
    //文件是否是严格模式上传
    private HashMap<String, Boolean> mTaskStirctList;

    /**
     * Both methods are posted through mHandler, so they run on the handler's thread after the
     * message that ended the task has been handled.
     */
    public interface FileUploadListener {
        void uploadSuccess(ArrayList<String> fileUrls);

        void uploadFailed();
    }

    //回调列表
    private HashMap<String, FileUploadListener> mTaskUploadCallbackList;

    //成功列表
    private HashMap<String, ArrayList<String>> mTaskUploadList;

    /**
     * Number of files of each task still awaiting an outcome; it starts at the list size and drops
     * by one per success or non-strict failure.
     */
    private HashMap<String, Integer> mTaskUploadFileCountList;

    //上传成功的文件URL
    private HashMap<String, String> mUploadSuccessFileMap;

    private FileUploadManager() {
        mTaskStirctList = new HashMap<String, Boolean>();
        mTaskUploadCallbackList = new HashMap<String, FileUploadListener>();
        mTaskUploadList = new HashMap<String, ArrayList<String>>();
        mTaskUploadFileCountList = new HashMap<String, Integer>();
        mUploadSuccessFileMap = new HashMap<String, String>();
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that first creates the singleton, so all
     * upload outcomes and their map updates are handled there one after another.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == Constants.UPLOAD_FAILED || msg.what == Constants.UPLOAD_SUCCESS) {
                Bundle bundle = new Bundle(msg.getData());
                String taskid = bundle.getString("taskid");
                String filepath = bundle.getString("filepath");

                // Messages for a task that has already finished or failed strictly are dropped
                // here, because the list and flag maps no longer hold its id.
                if (mTaskUploadList.containsKey(taskid) == false ||
                        mTaskStirctList.containsKey(taskid) == false ||
                        mTaskUploadFileCountList.containsKey(taskid) == false) {
                    return true;
                }

                boolean isStrict = mTaskStirctList.get(taskid);
                final ArrayList<String> filelist = mTaskUploadList.get(taskid);
                final FileUploadListener listener = mTaskUploadCallbackList.get(taskid);
                int count = mTaskUploadFileCountList.get(taskid);
                if (msg.what == Constants.UPLOAD_SUCCESS) {
                    String url = bundle.getString("fileurl");
                    // The URL goes to the end of the list, and uploadTask already removed the
                    // handled path from the head, so pending paths stay in front of finished URLs.
                    filelist.add(url);

                    mUploadSuccessFileMap.put(filepath, url);
                } else if (msg.what == Constants.UPLOAD_FAILED && isStrict) {
                    mTaskUploadCallbackList.remove(taskid);
                    mTaskUploadList.remove(taskid);
                    mTaskStirctList.remove(taskid);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.uploadFailed();
                        }
                    });
                    return true;
                }

                // A non-strict failure reaches this point without adding a URL, so it only counts
                // the file down.
                count--;
                if (count <= 0) {
                    mTaskUploadCallbackList.remove(taskid);
                    mTaskUploadList.remove(taskid);
                    mTaskStirctList.remove(taskid);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // In non-strict mode, if every file failed, the list ends up empty and
                            // is reported as a failure rather than an empty success.
                            if (filelist.isEmpty()) {
                                listener.uploadFailed();
                            } else {
                                listener.uploadSuccess(filelist);
                            }
                        }
                    });
                } else {
                    mTaskUploadFileCountList.put(taskid, count);

                    // Index 0 is the next pending path. For example, [a, b] becomes [b, A] after a
                    // succeeds, with count 1, so b goes next; after b succeeds the list is [A, B],
                    // count reaches 0 and success is reported with [A, B].
                    uploadTask(taskid, filelist.get(0));
                }
            }

            // Returning false also passes handled messages on to the Handler's own handleMessage.
            return false;
        }
    });

    private boolean isAllUploadComplete(ArrayList<String> filepath) {

        for (String file : filepath) {
            if (file.startsWith("http://") == false) {
                return false;
            }
        }
        return true;
    }

    public static FileUploadManager getInstance() {
        if (mInstance == null) {
            mInstance = new FileUploadManager();
        }

        return mInstance;
    }

    /**
     * An empty list is answered at once, on the caller's thread, with an empty success, and the
     * returned id is never registered. Otherwise the caller's own list object is stored and
     * changed in place until the task ends.
     */
    public String submitUploadRequest(ArrayList<String> filelist, boolean isStrict, FileUploadListener listener) {
        String taskid = CommonFunction.getUUID();
        if (filelist.isEmpty()) {
            listener.uploadSuccess(new ArrayList<String>());
        } else {
            mTaskUploadFileCountList.put(taskid, filelist.size());
            mTaskUploadCallbackList.put(taskid, listener);
            mTaskStirctList.put(taskid, isStrict);
            mTaskUploadList.put(taskid, filelist);

            uploadTask(taskid, filelist.get(0));
        }

        return taskid;
    }

    //开始上传
    private void uploadTask(final String taskid, final String filepath) {
        // Does nothing once the task has been removed.
        if (mTaskUploadList.containsKey(taskid)) {
            ArrayList<String> filelist = mTaskUploadList.get(taskid);
            // remove takes out only the first equal entry.
            if (filelist.contains(filepath)) {
                filelist.remove(filepath);
            }

            //网络地址
            if (filepath.startsWith("http://")) {
                Bundle bundle = new Bundle();
                bundle.putString("taskid", taskid);
                bundle.putString("filepath", filepath);
                bundle.putString("fileurl", filepath);

                Message msg = new Message();
                msg.what = Constants.UPLOAD_SUCCESS;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } else {
                //当文件已经上传过时候，直接返回数据
                if (mUploadSuccessFileMap.containsKey(filepath)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", taskid);
                    bundle.putString("filepath", filepath);
                    bundle.putString("fileurl", mUploadSuccessFileMap.get(filepath));
                    LogUtils.d("success upload filepath= " + filepath + " url " + mUploadSuccessFileMap.get(filepath));

                    Message msg = new Message();
                    msg.what = Constants.UPLOAD_SUCCESS;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    //提交新任务到队列
                    FileUploader.getInstance().fileUploadTask(taskid, filepath, new FileUploader.UploadTaskCallback() {
                        @Override
                        public void onTaskStart(String taskid, String filepath) {
                            LogUtils.d("start upload filepath= " + filepath);
                        }

                        @Override
                        public void onTaskProgress(String taskid, String filepath, long cur, long total) {
                            LogUtils.d("upload filepath= " + filepath + " progress " + cur + "%");
                        }

                        @Override
                        public void onTaskSuccess(String taskid, String filepath, String url) {
                            LogUtils.d("success upload filepath= " + filepath + " url " + url);

                            Bundle bundle = new Bundle();
                            bundle.putString("taskid", taskid);
                            bundle.putString("filepath", filepath);
                            bundle.putString("fileurl", url);

                            Message msg = new Message();
                            msg.what = Constants.UPLOAD_SUCCESS;
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onTaskFailed(String taskid, String filepath) {
                            LogUtils.d("failed upload filepath= " + filepath);

                            // A failure message carries no fileurl, only the task id and the path.
                            Bundle bundle = new Bundle();
                            bundle.putString("taskid", taskid);
                            bundle.putString("filepath", filepath);

                            Message msg = new Message();
                            msg.what = Constants.UPLOAD_FAILED;
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    });
                }
            }
        }
    }
}
