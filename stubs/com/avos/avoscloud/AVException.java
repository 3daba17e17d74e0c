// Stands in for the LeanCloud Android SDK (com.avos.avoscloud) and its backend, inside the process.
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int UNKNOWN = 999;
    public static final int CONNECTION_FAILED = 100;
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int INVALID_PHONE_NUMBER = 127;
    public static final int SESSION_MISSING = 206;
    public static final int SCRIPT_ERROR = 141;
    public static final int INVALID_SMS_CODE = 603;

    private final int mCode;

    public AVException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
