/*
 * Downloads URLs into local files at the paths given by MainApplication.getUrlFilePath, and
 * reports progress to any number of TaskCallback listeners per file. Each download writes to a
 * ".tmp" file next to the target and renames it only on success, so a file at the final path
 * counts as finished. One shared instance keeps two maps keyed by target path: weak references to
 * running handlers, used to skip duplicate requests and to cancel, and the callbacks to notify.
 * When a download ends, its handler entry and callback list are dropped, so a later submit for
 * that path starts over.
 */
package com.renvovel.qikedou.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.util.LogUtils;
import com.renvovel.qikedou.MainApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载器
 */
public class FileDownloader {
    /**
     * Passed to configRequestRetryCount, so a failed request is retried this many times before
     * onFailure runs.
     */
    private int FAILT_TRY_COUNT = 1;
    private static FileDownloader mInstance = null;
    private HttpUtils mHttp;
    /**
     * 下载url对应的HttpHandler
     * 主要是为了拿来取消下载任务
     * 格式为 filepath:handler
     */
    private HashMap<String, WeakReference<HttpHandler<File>>> mDownloadListHandler;

    //格式为 filepath:callbacks
    private HashMap<String, ArrayList<TaskCallback>> mTaskCallbacks;

    private ArrayList<String> mDownloadList;
    private boolean mIsRunning;
    private Thread mThreadImpl;


    /**
     * 任务回调接口
     */
    public interface TaskCallback {
        void onTaskStart(String url);

        void onTaskProgress(String url, long current, long total);

        void onTaskSuccess(String url);

        void onTaskFailed(String url);
    }

    private FileDownloader() {
        mIsRunning = false;
        mThreadImpl = null;
        mTaskCallbacks = new HashMap<String, ArrayList<TaskCallback>>();
        mDownloadListHandler = new HashMap<String, WeakReference<HttpHandler<File>>>();
        mDownloadList = new ArrayList<String>();
        // The first argument is the timeout in milliseconds, so a stalled connection fails after
        // 30 s.
        mHttp = new HttpUtils(30000, null);

        mHttp.configRequestRetryCount(FAILT_TRY_COUNT);
        // 400 * 1024 * 1024 = 419430400 bytes of HTTP cache.
        mHttp.configHttpCacheSize(400 * 1024 * 1024);
        // At most two downloads run at once; the rest sit in the WAITING state that clear looks
        // for.
        mHttp.configRequestThreadPoolSize(2);
    }

    /**
     * Built on first call; every later call returns that same instance and its maps.
     */
    public static FileDownloader getInstance() {
        if (mInstance == null) {
            mInstance = new FileDownloader();
        }

        return mInstance;
    }

    /**
     * 添加下载任务
     *
     * @param url
     */
    public void submitDownloadTask(String url) {
        // With no callback the file is fetched at background-normal priority.
        addPriorityTask(url, Priority.BG_NORMAL, null);
    }

    public void submitDownloadTask(String url, TaskCallback callback) {
        // A request with a listener goes in at BG_TOP, ahead of those queued at BG_NORMAL.
        addPriorityTask(url, Priority.BG_TOP, callback);
    }

    //取消所有下载
    public void clear() {
        // Waiting handlers are cancelled in the first pass and running ones in the second, so a
        // slot freed by cancelling a running download is not handed to a queued one. Entries whose
        // handler has been collected are skipped.
        synchronized (mDownloadListHandler) {
            for (String url : mDownloadListHandler.keySet()) {
                WeakReference<HttpHandler<File>> httpHandlerWeakReference = mDownloadListHandler.get(url);
                if (httpHandlerWeakReference != null && httpHandlerWeakReference.get() != null) {
                    if (httpHandlerWeakReference.get().getState() == HttpHandler.State.WAITING) {
                        httpHandlerWeakReference.get().cancel();
                    }
                }
            }

            for (String url : mDownloadListHandler.keySet()) {
                WeakReference<HttpHandler<File>> httpHandlerWeakReference = mDownloadListHandler.get(url);
                if (httpHandlerWeakReference != null && httpHandlerWeakReference.get() != null) {
                    if (httpHandlerWeakReference.get().getState() != HttpHandler.State.WAITING) {
                        httpHandlerWeakReference.get().cancel();
                    }
                }
            }

            // With the map empty, the next submit for any path starts a fresh download.
            mDownloadListHandler.clear();
        }
        synchronized (mTaskCallbacks) {
            mTaskCallbacks.clear(); // the cancelled downloads report nothing more
        }
    }

    /**
     * 添加任务 指定优先级
     *
     * @param url
     * @param priority
     */
    private void addPriorityTask(String url, Priority priority, TaskCallback callback) {
        // Every map is keyed by this local path, not the URL, so two URLs that map to the same
        // path share one download.
        String filename = MainApplication.getUrlFilePath(url);
        File filepath = new File(filename);
        // The final file only appears after the rename in onSuccess, so its presence means a
        // complete download and the callback succeeds at once without any request.
        if (filepath.exists()) {
            if (callback != null) {
                callback.onTaskSuccess(url);
            }
        } else {
            if (callback != null) {
                synchronized (mTaskCallbacks) {
                    ArrayList<TaskCallback> callbackList;
                    if (!mTaskCallbacks.containsKey(filename)) {
                        callbackList = new ArrayList<TaskCallback>();
                        mTaskCallbacks.put(filename, callbackList);
                        callbackList.add(callback);
                    } else {
                        callbackList = mTaskCallbacks.get(filename);
                        // Registering the same callback object twice for a path still yields one
                        // notification per event.
                        if (!callbackList.contains(callback)) {
                            callbackList.add(callback);
                        }
                    }
                }
            }


            // If a download for this path is already running, only the callback was added above
            // and it receives that download's remaining events.
            if (!mDownloadListHandler.containsKey(filename)) {
                RequestParams param = new RequestParams();
                param.setPriority(priority);

                imageDownload(url, param);
            }
        }
    }

    /**
     * 图片下载
     *
     * @param url 下载的url
     */
    private void imageDownload(final String url, RequestParams params) {
        String filename = MainApplication.getUrlFilePath(url);
        // The true argument turns on auto-resume, so a ".tmp" left by an earlier attempt is
        // continued rather than restarted.
        HttpHandler<File> handler = mHttp.download(url, filename + ".tmp", params, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                LogUtils.d("url= " + url + " start conn...");

                String filename = MainApplication.getUrlFilePath(url);
                synchronized (mTaskCallbacks) {
                    ArrayList<TaskCallback> callbackList = mTaskCallbacks.get(filename);
                    if (callbackList != null) {
                        for (TaskCallback callback : callbackList) {
                            callback.onTaskStart(url);
                        }
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                LogUtils.d("url= " + url + " download progress " + current + "/" + total);

                String filename = MainApplication.getUrlFilePath(url);
                synchronized (mTaskCallbacks) {
                    ArrayList<TaskCallback> callbackList = mTaskCallbacks.get(filename);
                    if (callbackList != null) {
                        for (TaskCallback callback : callbackList) {
                            callback.onTaskProgress(url, current, total);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                String filename = MainApplication.getUrlFilePath(url);
                // The handler entry is removed before callbacks run, so a callback that resubmits
                // the path sees the finished file.
                mDownloadListHandler.remove(filename);
                File tmpFilepath = new File(filename + ".tmp");
                File dstFile = new File(filename);
                // Only after this rename does the file exist under the name that addPriorityTask
                // checks.
                tmpFilepath.renameTo(dstFile);
                LogUtils.d("downloaded success url=" + url + " target path=" + filename);

                synchronized (mTaskCallbacks) {
                    ArrayList<TaskCallback> callbackList = mTaskCallbacks.get(filename);
                    if (callbackList != null) {
                        for (TaskCallback callback : callbackList) {
                            callback.onTaskSuccess(url);
                        }
                        // The list is emptied and its key removed, so a later submit builds a new
                        // list instead of reusing this one.
                        callbackList.clear();
                    }
                    mTaskCallbacks.remove(filename);
                }
            }

            @Override
            public void onFailure(HttpException error, String errormsg) {


                LogUtils.d("downloaded failure url=" + url + " msg=" + errormsg);
                String filename = MainApplication.getUrlFilePath(url);
                // The ".tmp" file is kept here, and the next download of this path resumes it.
                mDownloadListHandler.remove(filename);

                synchronized (mTaskCallbacks) {
                    ArrayList<TaskCallback> callbackList = mTaskCallbacks.get(filename);
                    if (callbackList != null) {
                        for (TaskCallback callback : callbackList) {
                            callback.onTaskFailed(url);
                        }
                        callbackList.clear();
                    }
                    mTaskCallbacks.remove(filename);

                }
            }
        });

        // Stored after download returns; the weak reference lets the map find and cancel the
        // handler without keeping it alive on its own.
        mDownloadListHandler.put(filename, new WeakReference<HttpHandler<File>>(handler));
    }
}
