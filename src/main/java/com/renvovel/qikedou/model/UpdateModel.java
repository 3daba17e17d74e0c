/*
 * Checks a cloud function for a newer app package, downloads it, verifies its MD5 and hands it to
 * the system installer. start() calls the cloud function "checkUpdate" and stores the reply (URL,
 * version, MD5, size, type, message) in fields that every later call reads; it also saves
 * launch-screen options and fetches the launch picture. sumbitPackageDownload() writes into a
 * ".tmp" file beside the path MainApplication.getTempFilePath derives from the URL, renames it on
 * success and records mPackagePath, which notifyDownloadComplete() and installPackage() hash-check
 * before broadcasting or launching the installer. networkChange() and stop() pause or cancel the
 * running download. Listeners and handlers are keyed by that derived file name, so start() must
 * succeed first to set mPackageUrl.
 */
package com.renvovel.qikedou.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.util.LogUtils;
import com.renvovel.qikedou.MainApplication;
import com.renvovel.qikedou.utils.AppSettingMode;
import com.renvovel.qikedou.utils.CommonFunction;
import com.renvovel.qikedou.utils.FileDownloader;
import com.renvovel.qikedou.utils.NetworkUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateModel {
    /**
     * Single shared instance, created on the first getInstance() call and kept for the life of the
     * process.
     */
    private static UpdateModel mInstance = null;

    public static final String INSTALL_PACKAGE = "com.renvovel.qikedou.model.UpdateModel.INSTALL_PACKAGE";
    /**
     * Action of the broadcast sent by notifyDownloadComplete, carrying the updateType,
     * packageMessage, packagePath and lastVersion extras.
     */
    public static final String UPDATE_PACKAGE_ALREADY = "com.renvovel.qikedou.model.UPDATE_PACKAGE_ALREADY";

    /**
     * Filled from the "updateType" key of the checkUpdate reply and passed on only as a broadcast
     * extra.
     */
    private int mUpdateType = 0;
    private String mPackageUpdateMessage = "";

    private String mPackageUrl = "";
    private String mPackageVersion = "";
    private String mPackageMd5 = "";
    /**
     * True when the last successful checkUpdate reply said so; stays false until start() gets a
     * reply.
     */
    private boolean mNeedUpdate = false;

    /**
     * When true, networkChange() leaves the download running after the device leaves Wi-Fi.
     */
    private boolean mManualUpdate = false;
    /**
     * Size from the reply's "fileSize" key, read as an int; progress callbacks report it as the
     * total instead of the HTTP length.
     */
    private long mFileSize = 0;

    /**
     * Passed to configRequestRetryCount, so a failed request is tried once more before onFailure.
     */
    private int FAILT_TRY_COUNT = 1;

    /**
     * Shared HTTP client for package downloads, built with a 30000 ms timeout and no user agent.
     */
    private HttpUtils mHttp = new HttpUtils(30000, null);
    /**
     * Used only by onSuccess, to rename the finished file and notify listeners off the HTTP
     * callback thread.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
    /**
     * Empty until a finished package is found or renamed into place; the MD5 checks and the
     * installer intent both read it.
     */
    private String mPackagePath = "";

    /**
     * Listeners per target file name, with no duplicates per list; every access locks on this map,
     * and the list is cleared and removed on success, failure or stop().
     */
    private HashMap<String, ArrayList<FileDownloader.TaskCallback>> mTaskCallbacks = new HashMap<String, ArrayList<FileDownloader.TaskCallback>>();
    /**
     * Running download per target file name; a present key means a request is in flight and blocks
     * a second one. The weak reference does not keep the handler alive, and compound
     * check-and-remove steps also lock on the map.
     */
    private Map<String, WeakReference<HttpHandler<File>>> mDownloadListHandler = Collections.synchronizedMap(new HashMap<String, WeakReference<HttpHandler<File>>>());
    private UpdateModel()
    {
        mHttp.configRequestRetryCount(FAILT_TRY_COUNT);
        // 20 * 2 * 1024 * 1024 gives a 41,943,040-byte HTTP cache.
        mHttp.configHttpCacheSize(20 * 2 * 1024 *  1024);
        // At most two requests run at once in the client's own pool.
        mHttp.configRequestThreadPoolSize(2);
    }
    public static UpdateModel getInstance() {
        if (null == mInstance) {
            mInstance = new UpdateModel();
        }
        return mInstance;
    }

    public boolean needUpdate() {
        return mNeedUpdate;
    }

    public String getPackageVersion() {
        return mPackageVersion;
    }

    public String getPackagePath() {
        return mPackagePath;
    }

    public void setManualUpdate(boolean isManualUpdate) {
        mManualUpdate = isManualUpdate;
    }

    public boolean getManualUpdate() {
        return mManualUpdate;
    }

    /**
     * Does nothing unless mPackagePath names an existing file whose MD5 matches the reply; a
     * mismatch or any hashing exception returns quietly, so no installer opens.
     */
    public void installPackage(Context context) {
        File filepath = new File(mPackagePath);
        if (filepath.exists()) {
            try {
                String md5 = AVUtils.fileMd5(mPackagePath);
                // Lower-cased because start() lower-cases mPackageMd5, so a reply of "AB12" still
                // matches a computed "ab12".
                md5 = md5.toLowerCase();
                LogUtils.d("update package file org md5=" + mPackageMd5 + " now md5=" + md5);

                if (!mPackageMd5.equals(md5)) {
                    LogUtils.d("update package file md5 error");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            LogUtils.d("packagePath=" + mPackagePath);
            intent.setDataAndType(Uri.fromFile(new File(mPackagePath)),
                    "application/vnd.android.package-archive");
            // NEW_TASK lets the installer start from any Context, not only an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // Ends this app's own process right after handing the file to the installer; nothing
            // after this line runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    /**
     * Reacts only when the new network is not Wi-Fi: unless the update was started by hand, it
     * pauses the package download and forgets its handler. Listeners stay registered in
     * mTaskCallbacks, so a later sumbitPackageDownload for the same file gets its events again.
     */
    public void networkChange(Context context)
    {

        if (NetworkUtils.isWifiNetwork(context)) {
            LogUtils.d("connect change to wifi so we check is neek download update");

        }
        else
        {
            if (!mManualUpdate) {

                LogUtils.d("connect change to not wifi so we check is neek pause download update");
                synchronized (mDownloadListHandler) {
                    // Key is derived from mPackageUrl, which is empty before start() has a reply.
                    String filename = MainApplication.getTempFilePath(mPackageUrl);
                    if (mDownloadListHandler.containsKey(filename)) {
                        WeakReference<HttpHandler<File>> handler = mDownloadListHandler.get(filename);
                        if (null != handler && null != handler.get()) {
                            handler.get().pause();
                        }
                        mDownloadListHandler.remove(filename); // a later request starts it again, resuming the file
                    }
                }
            }

        }
    }

    //check app is pull newst package
    public void start(final Context context, final BooleanResultCallback callback)
    {
        // Client version, platform and OS release let the cloud function decide whether this
        // install is out of date.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("clientVersion", MainApplication.APP_VERSION);
        parameters.put("deviceType", "android");
        parameters.put("deviceVersion", android.os.Build.VERSION.RELEASE);
        LogUtils.d("start checkUpdate ");

        AVCloud.callFunctionInBackground("checkUpdate", parameters, new FunctionCallback<Object>() {
            public void done(Object object, AVException e) {
                if (null == e) {
                    // The reply is cast straight to a HashMap; a reply of another type throws
                    // inside this callback.
                    HashMap<String, Object> result = (HashMap<String, Object>) object;
                    if (null != result) {
                        mNeedUpdate = CommonFunction.getKeyBoolean(result, "needUpdate");
                        mUpdateType = CommonFunction.getKeyInt(result, "updateType");
                        mPackageUpdateMessage = CommonFunction.getKeyString(result, "message");
                        mPackageUrl = CommonFunction.getKeyString(result, "clickURL");
                        mPackageVersion = CommonFunction.getKeyString(result, "lastVersion");
                        mPackageMd5 = CommonFunction.getKeyString(result, "packageMd5");
                        // Stored lower-case so both MD5 checks compare against lower-case file
                        // hashes.
                        mPackageMd5 = mPackageMd5.toLowerCase();

                        mFileSize = CommonFunction.getKeyInt(result, "fileSize");



                        // Optional launch-screen block; when absent the stored launch settings are
                        // left as they were.
                        HashMap<String, Object> launchOpt = (HashMap<String, Object>) result.get("launchOpt");
                        if (null != launchOpt) {
                            boolean shown = CommonFunction.getKeyBoolean(launchOpt, "show");
                            // Saved even when false, so the launch screen can be switched off from
                            // the server.
                            AppSettingMode.setSetting(context, "show", shown);

                            AppSettingMode.setIntSetting(context, "showSeconds", CommonFunction.getKeyInt(launchOpt, "showSeconds"));
                            String picUrl = CommonFunction.getKeyString(launchOpt, "picUrl");


                            // The picture URL is stored and the image fetched only when the screen
                            // is enabled and a URL is given; a file already at the derived path is
                            // not downloaded again.
                            if (shown && !TextUtils.isEmpty(picUrl)) {
                                //save url
                                AppSettingMode.setSetting(context, "picUrl", picUrl);

                                //check picture is chached
                                final String filename = MainApplication.getUrlFilePath(picUrl);
                                File filepath = new File(filename);
                                if (!filepath.exists()) {
                                    //download image in background
                                    FileDownloader.getInstance().submitDownloadTask(picUrl, null);
                                } else {
                                    LogUtils.d("file path exist=" + filename);
                                }
                            }
                        }

                        // Reports true for any non-null reply, also when needUpdate is false;
                        // callers read needUpdate() to learn whether a package is pending.
                        if(null != callback)
                        {
                            callback.result(true, null);
                        }
                    }
                    else
                    {
                        // A null reply with no error is reported as failure with a null exception.
                        LogUtils.d("checkupdate error=empty result");
                        if(null != callback)
                        {
                            callback.result(false, null);
                        }
                    }
                }
                else
                {
                    if(null != callback)
                    {
                        callback.result(false, e);
                    }
                }
            }
        });
    }

    /**
     * Same MD5 check as installPackage but without the exists() test; a missing file or any
     * hashing exception returns false and nothing is broadcast.
     */
    public boolean notifyDownloadComplete(Context context)
    {
        try {
            String md5 = AVUtils.fileMd5(mPackagePath);
            md5 = md5.toLowerCase();
            LogUtils.d("update package file org md5=" + mPackageMd5 + " now md5=" + md5);

            if (!mPackageMd5.equals(md5)) {
                LogUtils.d("update package file md5 error");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        LogUtils.d("package file is exist, notify mainactivity");
        Intent intent = new Intent(UpdateModel.UPDATE_PACKAGE_ALREADY);
        intent.putExtra("updateType", mUpdateType);
        intent.putExtra("packageMessage", mPackageUpdateMessage);
        intent.putExtra("packagePath", mPackagePath);
        intent.putExtra("lastVersion", mPackageVersion);
        // Returns true only after the broadcast with the update details has been sent.
        context.sendBroadcast(intent);
        return  true;
    }

    /**
     * Starts or joins the download of mPackageUrl. A finished file at the derived path is reported
     * at once on the caller's thread, with no start or progress events; otherwise the callback is
     * added to that file's listener list and a request is issued only if none is in flight.
     */
    public void sumbitPackageDownload(final Context context, final FileDownloader.TaskCallback callback)
    {
        final String filename = MainApplication.getTempFilePath(mPackageUrl);

        //check path is already
        LogUtils.d("packageDownload url=" + mPackageUrl + " locatefilename=" + filename);
        File filepath = new File(filename);
        if (filepath.exists()) {
            // An existing final file counts as done, so its path is recorded for the later MD5
            // checks.
            mPackagePath = filename;
            if(null != callback) {
                callback.onTaskSuccess(mPackageUrl);
            }
            return;
        }

        // Registered before the in-flight test so a second caller joins the running request's
        // events instead of starting another one.
        if(null != callback) {
            synchronized (mTaskCallbacks) {
                if (!mTaskCallbacks.containsKey(filename)) {
                    ArrayList<FileDownloader.TaskCallback> callbackList = new ArrayList<FileDownloader.TaskCallback>();
                    mTaskCallbacks.put(filename, callbackList);
                    callbackList.add(callback);
                } else {
                    ArrayList<FileDownloader.TaskCallback> callbackList = mTaskCallbacks.get(filename);
                    if (!callbackList.contains(callback)) {
                        callbackList.add(callback);
                    }
                }
            }
        }

        // One request per target file; the entry is dropped on success, failure, stop() or a
        // switch away from Wi-Fi.
        if (!mDownloadListHandler.containsKey(filename)) {
            RequestParams params = new RequestParams();
            // Low priority so the package download yields to requests marked for the UI.
            params.setPriority(Priority.UI_LOW);

            // Written to a ".tmp" name so a partial file never passes the exists() check above;
            // with resume on, a restarted request continues that file when the server supports
            // ranges.
            HttpHandler<File> downloadHandler = mHttp.download(mPackageUrl, filename + ".tmp"/*target file path*/,
                    params,
                    true/*auto resume if server support range*/,
                    new RequestCallBack<File>() {
                        @Override
                        public void onStart()
                        {
                            LogUtils.d("url= " + mPackageUrl + " download start ");
                            // Recomputed from the current mPackageUrl, so a new start() reply
                            // during a download changes which listener list gets the events.
                            final  String filename = MainApplication.getTempFilePath(mPackageUrl);
                            synchronized (mTaskCallbacks) {
                                ArrayList<FileDownloader.TaskCallback> callbackList = mTaskCallbacks.get(filename);
                                if (null != callbackList) {
                                    for (FileDownloader.TaskCallback callback : callbackList) {
                                        callback.onTaskStart(mPackageUrl);
                                    }

                                }
                            }
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            LogUtils.d("url= " + mPackageUrl + " download progress " + current + "/" + total);
                            final  String filename = MainApplication.getTempFilePath(mPackageUrl);
                            synchronized (mTaskCallbacks) {
                                ArrayList<FileDownloader.TaskCallback> callbackList = mTaskCallbacks.get(filename);
                                if (null != callbackList) {
                                    for (FileDownloader.TaskCallback callback : callbackList) {
                                        // Reports bytes so far against mFileSize, so the total
                                        // comes from the reply rather than from the HTTP response.
                                        callback.onTaskProgress(mPackageUrl, current, mFileSize);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            final String filename = MainApplication.getTempFilePath(mPackageUrl);
                            mExecutorService.submit(new Runnable() {
                                @Override
                                public void run() {
                                    File tmpFilepath = new File(filename + ".tmp");
                                    File dstFile = new File(filename);
                                    // Renames ".tmp" to the final name that the exists() check and
                                    // the MD5 checks look for.
                                    tmpFilepath.renameTo(dstFile);

                                    //update pacakge path
                                    mPackagePath = filename;

                                    // Dropping the handler lets a later request start a new
                                    // download for this file.
                                    synchronized (mDownloadListHandler) {
                                        if (mDownloadListHandler.containsKey(filename)) {
                                            mDownloadListHandler.remove(filename);
                                        }
                                    }

                                    synchronized (mTaskCallbacks) {
                                        ArrayList<FileDownloader.TaskCallback> callbackList = mTaskCallbacks.get(filename);
                                        if (null != callbackList) {
                                            for (FileDownloader.TaskCallback callback : callbackList) {
                                                callback.onTaskSuccess(mPackageUrl);
                                            }

                                            // Cleared and removed so a later request starts with
                                            // an empty listener list.
                                            callbackList.clear();
                                        }

                                        mTaskCallbacks.remove(filename);
                                    }
                                }
                            });

                            LogUtils.d("downloaded success url=" + mPackageUrl + " target path=" + filename);
                        }

                        @Override
                        public void onFailure(HttpException error, String errormsg) {
                            LogUtils.d("downloaded failure url=" + mPackageUrl + " msg=" + errormsg);
                            final String filename = MainApplication.getTempFilePath(mPackageUrl);
                            // Removed so a retry can issue a new request instead of being blocked
                            // by a dead entry.
                            synchronized (mDownloadListHandler) {
                                if (mDownloadListHandler.containsKey(filename)) {
                                    mDownloadListHandler.remove(filename);
                                }
                            }

                            synchronized (mTaskCallbacks) {
                                ArrayList<FileDownloader.TaskCallback> callbackList = mTaskCallbacks.get(filename);
                                if (null != callbackList) {
                                    for (FileDownloader.TaskCallback callback : callbackList) {
                                        callback.onTaskFailed(mPackageUrl);
                                    }

                                    callbackList.clear();
                                }

                                mTaskCallbacks.remove(filename);
                            }
                        }
                    });

            // Recorded after download() returns; the early events above look up listeners, not
            // this map.
            mDownloadListHandler.put(filename, new WeakReference<HttpHandler<File>>(downloadHandler));
        }
    }

    /**
     * Tells every listener the task failed, then cancels and forgets the running request for the
     * current URL's file. Listeners are removed first, so if the cancelled request still reports
     * failure its handler finds no list and notifies no one twice.
     */
    public void stop()
    {
        String filename = MainApplication.getTempFilePath(mPackageUrl);
        synchronized (mTaskCallbacks) {
            ArrayList<FileDownloader.TaskCallback> callbackList = mTaskCallbacks.get(filename);
            if (null != callbackList) {
                for (FileDownloader.TaskCallback callback : callbackList) {
                    callback.onTaskFailed(mPackageUrl);
                }

                callbackList.clear();
            }

            mTaskCallbacks.remove(filename);
        }

        synchronized (mDownloadListHandler) {
            if(mDownloadListHandler.containsKey(filename))
            {
                WeakReference<HttpHandler<File>> handler = mDownloadListHandler.get(filename);
                if (null != handler && null != handler.get()) {
                    LogUtils.d("UpdateModel stop");
                    handler.get().cancel();
                }
                mDownloadListHandler.remove(filename);
            }
        }


    }
}
