package com.renvovel.qikedou.model;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvovel.qikedou.utils.imageloader.NativeImageLoader;

public class CacheManager {
    private static CacheManager mInstance = null;

    public static final String CLEAR_CACHE_COMPLETE = "com.renvovel.qikedou.model.CacheManager.CLEAR_CACHE_COMPLETE";

    private CacheManager() {
    }

    public synchronized static CacheManager getInstance() {
        if (null == mInstance) {
            mInstance = new CacheManager();
        }
        return mInstance;
    }

    //empties the image caches only: drafts keep their recordings in MainApplication.mTempFilePath
    public void clear(final Context context)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                NativeImageLoader.getInstance().clearCache();
                LogUtils.d("image caches cleared");
                context.sendBroadcast(new Intent(CLEAR_CACHE_COMPLETE));
            }
        }).start();
    }
}
