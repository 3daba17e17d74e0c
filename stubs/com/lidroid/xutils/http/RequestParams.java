// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: only the request's priority.
package com.lidroid.xutils.http;

import com.lidroid.xutils.task.Priority;

public class RequestParams {
    private Priority mPriority;

    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    public Priority getPriority() {
        return mPriority;
    }
}
