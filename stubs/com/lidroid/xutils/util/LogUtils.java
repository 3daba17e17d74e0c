// Stand-in for xUtils 2's com.lidroid.xutils.util.LogUtils: the app's log calls onto android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "qikedou";

    public static void d(String content) {
        Log.d(TAG, content);
    }

    public static void i(String content) {
        Log.i(TAG, content);
    }

    public static void e(String content) {
        Log.e(TAG, content);
    }
}
