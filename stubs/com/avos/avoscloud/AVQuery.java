// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); queries run against the in-process Backend.
package com.avos.avoscloud;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AVQuery<T extends AVObject> {
    final String mClassName;
    final LinkedHashMap<String, Object> mWhere = new LinkedHashMap<>();
    final Set<String> mIncludes = new HashSet<>();
    String mOrderKey;
    boolean mDescending;
    int mSkip = 0;
    int mLimit = 100;
    AVObject mRelParent;
    String mRelKey;

    public AVQuery(String className) {
        mClassName = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> subclass) {
        return new AVQuery<T>(Backend.classNameOf(subclass));
    }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) {
        return new AVQuery<T>(className);
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        mWhere.put(key, value);
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        mOrderKey = key;
        mDescending = false;
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        mOrderKey = key;
        mDescending = true;
        return this;
    }

    public AVQuery<T> include(String key) {
        mIncludes.add(key);
        return this;
    }

    public AVQuery<T> skip(int skip) {
        mSkip = skip;
        return this;
    }

    public AVQuery<T> limit(int limit) {
        mLimit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findInBackground(final FindCallback<T> callback) {
        Backend.inBackground(() -> (List<T>) (List<?>) Backend.find(this, null), (r, e) -> callback.done(r, e));
    }

    @SuppressWarnings("unchecked")
    public void getInBackground(final String objectId, final GetCallback<T> callback) {
        Backend.inBackground(() -> {
            List<AVObject> found = Backend.find(this, objectId);
            if (objectId == null || found.isEmpty()) {
                throw Backend.notFound();
            }
            return (T) found.get(0);
        }, (r, e) -> callback.done(r, e));
    }
}
