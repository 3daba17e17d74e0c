package com.renvovel.qikedou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.renvovel.qikedou.MainApplication;
import com.renvovel.qikedou.utils.imageloader.NativeImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

//文件上传管理器
public class FileUploader {
    /**
     * Host part of every public URL, read from the "qiniu.domain" system property, with a fallback
     * when it is unset.
     */
    private static final String DOMAIN = System.getProperty("qiniu.domain", "res.uploads.example");
    /**
     * Sent to the token cloud function as "bucketName".
     */
    private static final String BUCKETNAME = "qigekedou";
    /**
     * Height-to-width ratio above which compressImage allows a higher minimum quality.
     */
    public static final int HEIGHT_WIDTH_SCALE = 5;
    /**
     * Largest width and height, in pixels, that an image is decoded to before compression.
     */
    public static final int IMAGE_COMPRESS_MAX = 960;
    /**
     * Target compressed size in KB.
     */
    private static final int IMAGE_SIZE_MAX = 200;

    private static FileUploader mInstance = null;
    private ExecutorService mUploadThreadPool;
    /**
     * Stays empty until checkUploadToken finds a valid cached token or receives a new one.
     */
    private String mToken;


    public interface UploadTaskCallback {
        void onTaskStart(String taskid, String filepath);

        void onTaskProgress(String taskid, String filepath, long current, long total);

        void onTaskSuccess(String taskid, String filepath, String url);

        void onTaskFailed(String taskid, String filepath);
    }

    private FileUploader() {
        mToken = "";
        // One thread, so queued uploads run strictly in submission order.
        mUploadThreadPool = Executors.newFixedThreadPool(1);
    }

    public static FileUploader getInstance() {
        if (mInstance == null) {
            mInstance = new FileUploader();
        }

        return mInstance;
    }

    public String getUploadToken() {
        return mToken;
    }


    public void fileUploadTask(String taskid, String filepath, UploadTaskCallback callback) {
        fileUpload(taskid, filepath, callback);
    }

    public void clear() {

    }

    //检查是否请求过token，没有则调用请求并缓存
    public void checkUploadToken(final Context context) {
        // The expiry is stored as an absolute time in milliseconds; the default 0 always counts as
        // expired.
        long expire = AppSettingMode.getLongSetting(context, "qiniu_expire", 0L);
        String token = AppSettingMode.getSetting(context, "qiniu_token", "");
        if (System.currentTimeMillis() <= expire && !TextUtils.isEmpty(token)) {
            mToken = token;
            LogUtils.d("checkUploadToken token 未过期，直接使用");
        } else {
            LogUtils.d("checkUploadToken token 已过期 重新获取token");
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("bucketName", BUCKETNAME);
            // Runs asynchronously; until done fires, mToken keeps its old value, so an upload
            // started meanwhile may still see an empty token.
            AVCloud.callFunctionInBackground("getQiniuToken",
                    parameters,
                    new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, AVException avException) {
                            // On error or null result nothing is stored and mToken is left
                            // unchanged.
                            if (avException == null && object != null) {
                                HashMap<String, Object> mapResult = (HashMap<String, Object>) object;
                                mToken = CommonFunction.getKeyString(mapResult, "token");
                                // This value is added directly to currentTimeMillis, so it is read
                                // as a duration in milliseconds: 3600000 stores an expiry one hour
                                // ahead.
                                int expire = CommonFunction.getKeyInt(mapResult, "expire");

                                LogUtils.d("checkUploadToken token sucess expire=" + expire);

                                AppSettingMode.setSetting(context, "qiniu_token", mToken);
                                AppSettingMode.setLongSetting(context, "qiniu_expire", System.currentTimeMillis() + expire);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100; returns false for a null bitmap or when the
     * write throws.
     */
    public boolean saveImage(Bitmap bitmap, String detfilepath) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            try (FileOutputStream fos = new FileOutputStream(detfilepath)) {
                fos.write(baos.toByteArray());
                fos.flush();

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    //读取缩略图并压缩
    private boolean compressImage(String srcfilepath, String dstfilepath) {
        // Decodes a copy bounded to IMAGE_COMPRESS_MAX in each dimension, which keeps both memory
        // use and the starting byte size down.
        Bitmap srcBitmap = NativeImageLoader.getInstance().decodeThumbBitmapForFile(
                srcfilepath,
                IMAGE_COMPRESS_MAX,
                IMAGE_COMPRESS_MAX);

        if (srcBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            int srcbitmaplength = baos.toByteArray().length;

            int maxQuality;
            // Integer division: 6000 by 1000 gives 6, above 5, so the floor is 80; 5000 by 900
            // gives 5, not above 5, so the floor is 50.
            if ((srcBitmap.getHeight() / srcBitmap.getWidth()) > HEIGHT_WIDTH_SCALE) {
                maxQuality = 80;
            } else {
                maxQuality = 50;
            }

            // Re-encodes at 5 points lower quality until the result is under 201 KB (205824 bytes)
            // or the floor is reached; with floor 50 that is at most ten passes, from 95 down to
            // 50.
            while ((srcbitmaplength / 1024) > IMAGE_SIZE_MAX && quality > maxQuality) {
                //循环先重置baos
                baos.reset();
                quality -= 5;
                srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                srcbitmaplength = baos.toByteArray().length;
                LogUtils.d("compressImage srcfilepath=" + srcfilepath + " srcsize=" + srcbitmaplength + " quality=" + quality);
            }

            LogUtils.d("compressImage srcfilepath=" + srcfilepath + " dstfilepath=" + dstfilepath + " dstsize=" + baos.toByteArray().length + " " +
                    "quality=" + quality + "new size w=" + srcBitmap.getWidth() + " h=" + srcBitmap.getHeight());

            // Safe to release here, since the final bytes are already held in baos.
            srcBitmap.recycle();

            try (FileOutputStream fos = new FileOutputStream(dstfilepath)) {
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                new File(dstfilepath).delete(); // no part file to be taken later for the compressed one
                return false;
            }

            return true;
        }

        return false;
    }


    /**
     * The file and token checks run on the caller's thread, so those failures reach the callback
     * synchronously before anything is queued.
     */
    private void fileUpload(final String taskid, final String filepath, final UploadTaskCallback callback) {
        final File file = new File(filepath);
        if (file != null && file.exists()) {
            // The token is read now, so a refresh after queuing does not change what this upload
            // sends.
            final String token = FileUploader.getInstance().getUploadToken();
            if (token != null && token.isEmpty() == false) {
                mUploadThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        final String filename = file.getName();
                        final String fileUrlUUID = getFileUrlUUID(filename);

                        String tempfilepath;
                        File temp = new File(MainApplication.mTempFilePath);
                        if (temp.exists() == false) {
                            temp.mkdirs();
                        }

                        // The temp name comes from the source path's hash, so uploading the same
                        // path again reuses its compressed file.
                        tempfilepath = MainApplication.mTempFilePath + File.separatorChar + filepath.hashCode();

                        // Only .jpg, .png or extensionless names get the "image/" folder and go
                        // through compression.
                        if (fileUrlUUID.startsWith("image")) {
                            File tempFile = new File(tempfilepath);
                            if (tempFile != null && tempFile.exists()) {
                                LogUtils.d("already compressImage, filepath= " + filepath);
                            }
                            //图片需要先压缩
                            else if (compressImage(filepath, tempfilepath) == false) {
                                if (callback != null) {
                                    callback.onTaskFailed(taskid, filepath);
                                }
                                LogUtils.e("failed compressImage, filepath= " + filepath);

                                return;
                            }
                        } else {
                            // Other file types are uploaded from their original location,
                            // uncompressed.
                            tempfilepath = filepath;
                        }

                        LogUtils.d("upload filepath=" + filepath + " key=" + fileUrlUUID + "upload tempfilepath=" + tempfilepath);

                        File file = new File(tempfilepath);
                        if (file != null && file.exists()) {
                            String targetFileUrl = fileUrlUUID;
                            if (fileUrlUUID.startsWith("image")) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                // inJustDecodeBounds reads only the size of the compressed file,
                                // giving keys like
                                // "width/720/height/960/image/<timestamp><rand>.jpg".
                                BitmapFactory.decodeFile(tempfilepath, options);
                                targetFileUrl = "width/" + options.outWidth + "/height/" + options.outHeight + "/" + fileUrlUUID;
                            }

                            final String targetUrl = targetFileUrl;

                            // When the "qiniu.up.host" property is set, both zone addresses point
                            // at it, and the Integer.MAX_VALUE threshold keeps every file on a
                            // single-request upload rather than chunked upload.
                            String host = System.getProperty("qiniu.up.host");
                            UploadManager uploadManager = host == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                                    .zone(new Zone(new ServiceAddress(host), new ServiceAddress(host))).putThreshhold(Integer.MAX_VALUE).build());
                            uploadManager.put(tempfilepath, targetUrl, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String s, ResponseInfo info, JSONObject response) {
                                            LogUtils.d("debug:info = " + info + "," +
                                                    "response = " + response);

                                            // Anything other than an OK response info, including a
                                            // null one, is reported as a failure.
                                            if (info != null && info.isOK()) {
                                                String fileRealUrl = getRealUrl(targetUrl);
                                                LogUtils.d("debug:fileRealUrl = " + fileRealUrl);

                                                if (callback != null) {
                                                    callback.onTaskSuccess(taskid, filepath, fileRealUrl);
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.onTaskFailed(taskid, filepath);
                                                }
                                            }
                                        }
                                    },
                                    new UploadOptions(null, null, false, new UpProgressHandler() {
                                        @Override
                                        public void progress(String key, double percent) {
                                            if (callback != null) {
                                                // The fraction is scaled to a 0–100 scale: 0.456
                                                // becomes 45 of 100.
                                                callback.onTaskProgress(taskid, filepath, (int) (percent * 100), 100);
                                            }
                                        }
                                    }, null));
                        } else {
                            if (callback != null) {
                                // In this branch the reported path is the temp path, not the
                                // source path.
                                callback.onTaskFailed(taskid, tempfilepath);
                            }
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onTaskFailed(taskid, filepath);
                }

                LogUtils.e("failed upload token is empty, filepath= " + filepath);
            }
        } else {
            if (callback != null) {
                callback.onTaskFailed(taskid, filepath);
            }
            LogUtils.e("failed upload file is not exist, filepath= " + filepath);
        }
    }

    /**
     * Builds the object key: the extension is the text from the last dot, dot included, or ".jpg"
     * when there is none. "clip.MP4" becomes "video/" + yyyyMMddHHmmss + a number from 0 to 9999 +
     * ".MP4", keeping the original case; unknown extensions go under "temp/".
     */
    private String getFileUrlUUID(String filename) {
        String dir = "temp/";
        String ext = "";
        int startPos = filename.lastIndexOf('.');
        if (startPos == -1) {
            ext = ".jpg";
        } else {
            ext = filename.substring(startPos, filename.length());
        }

        if (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".png")) {
            dir = "image/";
        } else if (ext.equalsIgnoreCase(".mp4")) {
            dir = "video/";
        } else if (ext.equalsIgnoreCase(".aac")) {
            dir = "audio/";
        }

        int rand = new Random(System.nanoTime()).nextInt(10000);
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        return dir + myFmt.format(new Date()) + rand + ext;
    }

    public static boolean isQiniuImageUrl(String url) {
        return AVUtils.isBlankString(url) ? false : url.startsWith("http://" + DOMAIN);
    }

    private String getRealUrl(String fileUrlUUID) {
        // The key, image size prefix included, is appended to the domain unchanged.
        return "http://" + DOMAIN + "/" + fileUrlUUID;
    }
}
