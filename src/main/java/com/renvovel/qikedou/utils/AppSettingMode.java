package com.renvovel.qikedou.utils;

import android.content.Context;
import android.content.SharedPreferences;

// 应用设置，保存在一个SharedPreferences文件中
public class AppSettingMode {
    private static final String PREFS_NAME = "qikedou_setting";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSetting(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void setSetting(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void setSetting(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setIntSetting(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static long getLongSetting(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void setLongSetting(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }
}
