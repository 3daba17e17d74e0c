// Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler: one download, run on HttpUtils' pool.
// It resumes a partial target file (Range header, append) when asked, retries network errors, can be paused or
// cancelled (the loop stops, the partial file stays) and reports to its RequestCallBack on the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.task.Priority;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

public class HttpHandler<T> implements Runnable, Comparable<HttpHandler<?>> {
    public enum State {
        WAITING, STARTED, LOADING, PAUSED, CANCELLED, SUCCESS, FAILURE
    }

    private static final AtomicLong sSequence = new AtomicLong();
    // once a second: UserActivity shows the bytes between two calls as kb/s
    private static final long LOADING_INTERVAL = 1000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mUrl;
    private final File mTarget;
    private final boolean mAutoResume;
    private final int mTimeout;
    private final String mUserAgent;
    private final int mRetryCount;
    private final int mRank;
    private final long mSequence = sSequence.incrementAndGet();
    private final RequestCallBack<T> mCallBack;
    private volatile State mState = State.WAITING;
    private volatile boolean mStopped;

    public HttpHandler(String url, File target, boolean autoResume, int timeout, String userAgent, int retryCount,
                Priority priority, RequestCallBack<T> callBack) {
        mUrl = url;
        mTarget = target;
        mAutoResume = autoResume;
        mTimeout = timeout;
        mUserAgent = userAgent;
        mRetryCount = retryCount;
        mRank = priority == null ? Priority.values().length : priority.ordinal();
        mCallBack = callBack;
    }

    public State getState() {
        return mState;
    }

    public void pause() {
        stop(State.PAUSED);
    }

    public void cancel() {
        stop(State.CANCELLED);
    }

    private synchronized void stop(State state) {
        if (mState != State.SUCCESS && mState != State.FAILURE) {
            mStopped = true;
            mState = state;
        }
    }

    private synchronized boolean moveTo(State state) {
        if (mStopped) {
            return false;
        }
        mState = state;
        return true;
    }

    @Override
    public int compareTo(HttpHandler<?> other) {
        return mRank != other.mRank ? Integer.compare(mRank, other.mRank) : Long.compare(mSequence, other.mSequence);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (!moveTo(State.STARTED)) {
            return;
        }
        mMainHandler.post(() -> mCallBack.onStart());
        HttpException error = null;
        for (int i = 0; i <= mRetryCount && !mStopped; i++) {
            try {
                if (download() && moveTo(State.SUCCESS)) {
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) mTarget);
                    mMainHandler.post(() -> mCallBack.onSuccess(info));
                }
                return;
            } catch (HttpException e) {
                error = e;
                break;
            } catch (IOException e) {
                error = new HttpException(0, e.toString());
            }
        }
        if (moveTo(State.FAILURE)) {
            final HttpException failure = error;
            mMainHandler.post(() -> mCallBack.onFailure(failure, failure.getMessage()));
        }
    }

    // Returns false when stopped before the file was whole.
    private boolean download() throws IOException, HttpException {
        long start = mAutoResume && mTarget.exists() ? mTarget.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            conn.setConnectTimeout(mTimeout);
            conn.setReadTimeout(mTimeout);
            if (mUserAgent != null) {
                conn.setRequestProperty("User-Agent", mUserAgent);
            }
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && start > 0) {
                return true; // the partial file is already whole
            }
            if (code >= 300) {
                throw new HttpException(code, code + " " + conn.getResponseMessage());
            }
            boolean append = code == 206;
            long current = append ? start : 0;
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : current + length;
            if (mTarget.getParentFile() != null) {
                mTarget.getParentFile().mkdirs();
            }
            if (!moveTo(State.LOADING)) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(mTarget, append)) {
                postLoading(total, current);
                long lastPost = System.currentTimeMillis();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (mStopped) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    if (System.currentTimeMillis() - lastPost >= LOADING_INTERVAL) {
                        postLoading(total, current);
                        lastPost = System.currentTimeMillis();
                    }
                }
                postLoading(total, current);
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }

    private void postLoading(final long total, final long current) {
        mMainHandler.post(() -> mCallBack.onLoading(total, current, false));
    }
}
