// Stands in for the LeanCloud Android SDK (com.avos.avoscloud); the data lives in the in-process Backend.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AVObject {
    String mClassName;
    String mObjectId;
    Date mCreatedAt;
    Date mUpdatedAt;
    final HashMap<String, Object> mData = new HashMap<>();
    final Set<String> mDirty = new LinkedHashSet<>();
    final List<Backend.RelOp> mRelationOps = new ArrayList<>();

    // for subclasses named by @AVClassName
    public AVObject() {
        mClassName = Backend.classNameOf(getClass());
    }

    public AVObject(String className) {
        mClassName = className;
    }

    public static <T extends AVObject> void registerSubclass(Class<T> subclass) {
        Backend.register(subclass);
    }

    public String getClassName() {
        return mClassName;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    public void put(String key, Object value) {
        mData.put(key, value);
        mDirty.add(key);
    }

    public Object get(String key) {
        return mData.get(key);
    }

    public String getString(String key) {
        Object v = mData.get(key);
        return v instanceof String ? (String) v : null;
    }

    public int getInt(String key) {
        Object v = mData.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public Date getDate(String key) {
        Object v = mData.get(key);
        return v instanceof Date ? (Date) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        Object v = mData.get(key);
        return v instanceof AVObject ? (T) v : null;
    }

    public <T extends AVObject> AVRelation<T> getRelation(String key) {
        return new AVRelation<T>(this, key);
    }

    public void saveInBackground(final SaveCallback callback) {
        Backend.inBackground(() -> {
            Backend.save(this);
            return null;
        }, (r, e) -> {
            if (callback != null) {
                callback.done(e);
            }
        });
    }

    public void fetchInBackground(final GetCallback<AVObject> callback) {
        Backend.inBackground(() -> {
            Backend.fetch(this);
            return this;
        }, (r, e) -> {
            if (callback != null) {
                callback.done(r, e);
            }
        });
    }
}
