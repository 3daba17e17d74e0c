package com.renvovel.qikedou.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 本地图片加载：在后台线程按需要的大小解码，结果放在内存缓存里
public class NativeImageLoader {
    private static NativeImageLoader mInstance = null;

    private LruCache<String, Bitmap> mMemoryCache;
    private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(2);
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String mCachePath = "";

    private NativeImageLoader() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public synchronized static NativeImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new NativeImageLoader();
        }
        return mInstance;
    }

    public void setCachePath(String path) {
        mCachePath = path;
    }

    // 有缓存直接返回；否则返回null，解码完成后在主线程回调
    public Bitmap loadNativeImage(final String path, final Point size, final NativeImageCallBack callBack) {
        Bitmap bitmap = mMemoryCache.get(path);
        if (bitmap != null) {
            return bitmap;
        }

        final int width = size == null ? 0 : size.x;
        final int height = size == null ? 0 : size.y;
        mImageThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = decodeThumbBitmapForFile(path, width, height);
                if (result != null) {
                    mMemoryCache.put(path, result);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onImageLoader(result, path);
                        }
                    }
                });
            }
        });
        return null;
    }

    // 按宽高取缩小倍数解码图片，宽高为0时原样解码
    public Bitmap decodeThumbBitmapForFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeScale(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private int computeScale(BitmapFactory.Options options, int width, int height) {
        if (width <= 0 || height <= 0 || options.outWidth <= 0 || options.outHeight <= 0) {
            return 1;
        }
        int scale = Math.min(options.outWidth / width, options.outHeight / height);
        return Math.max(scale, 1);
    }

    public void clearCache() {
        mMemoryCache.evictAll();
    }

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }
}
