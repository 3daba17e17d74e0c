// Stands in for the LeanCloud Android SDK (com.avos.avoscloud) and its SMS service: codes go to the log and an inbox.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;

public class AVOSCloud {
    private static final String TAG = "AVOSCloud";
    private static final SecureRandom sRandom = new SecureRandom();
    // phone -> last code sent (what the phone's owner reads) / the code login still accepts
    private static final HashMap<String, String> sInbox = new HashMap<>();
    private static final HashMap<String, String> sValidCodes = new HashMap<>();
    private static boolean sDebugLog = false;

    public static void initialize(Context context, String appId, String appKey) {
        if (sDebugLog) {
            Log.d(TAG, "initialize appId=" + appId);
        }
    }

    public static void setDebugLogEnabled(boolean enabled) {
        sDebugLog = enabled;
    }

    public static void requestSMSCodeInBackground(final String phone, final RequestMobileCodeCallback callback) {
        Backend.inBackground(() -> {
            if (AVUtils.isBlankString(phone)) {
                throw new AVException(AVException.INVALID_PHONE_NUMBER, "Invalid mobile phone number.");
            }
            String code = String.format("%06d", sRandom.nextInt(1000000));
            synchronized (AVOSCloud.class) {
                sInbox.put(phone, code);
                sValidCodes.put(phone, code);
            }
            Log.i(TAG, "SMS to " + phone + ": verification code " + code);
            return null;
        }, (r, e) -> callback.done(e));
    }

    // The stand-in's SMS inbox: the last code sent to this number, or null.
    public static synchronized String getLastSmsCode(String phone) {
        return sInbox.get(phone);
    }

    // a code is good once
    static synchronized boolean takeSmsCode(String phone, String code) {
        if (code == null || !code.equals(sValidCodes.get(phone))) {
            return false;
        }
        sValidCodes.remove(phone);
        return true;
    }
}
