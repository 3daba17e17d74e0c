// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException: a failed request (HTTP status or 0).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int mExceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        mExceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return mExceptionCode;
    }
}
