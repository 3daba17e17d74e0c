// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (not served by any registry): real HTTP file downloads
// (HttpURLConnection) on a thread pool of the configured size, queued by priority, with retries and resume.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    private final int mConnTimeout;
    private final String mUserAgent;
    private int mRetryCount = 3;
    private int mThreadPoolSize = 3;
    private ThreadPoolExecutor mExecutor;

    public HttpUtils(int connTimeout, String userAgent) {
        mConnTimeout = connTimeout;
        mUserAgent = userAgent;
    }

    public HttpUtils configRequestRetryCount(int count) {
        mRetryCount = count;
        return this;
    }

    // The cache keeps answers of plain GET requests; downloads go straight to their target file.
    public HttpUtils configHttpCacheSize(int httpCacheSize) {
        return this;
    }

    // Takes effect when the pool starts, at the first download.
    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        mThreadPoolSize = threadPoolSize;
        return this;
    }

    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), autoResume, mConnTimeout, mUserAgent,
                mRetryCount, params == null ? null : params.getPriority(), callback);
        synchronized (this) {
            if (mExecutor == null) {
                mExecutor = new ThreadPoolExecutor(mThreadPoolSize, mThreadPoolSize, 0, TimeUnit.MILLISECONDS,
                        new PriorityBlockingQueue<Runnable>(), r -> {
                            Thread thread = new Thread(r, "HttpUtils-download");
                            thread.setDaemon(true);
                            return thread;
                        });
            }
        }
        mExecutor.execute(handler);
        return handler;
    }
}
