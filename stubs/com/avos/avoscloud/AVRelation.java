// Stands in for the LeanCloud Android SDK (com.avos.avoscloud): a relation key of an object; changes apply on save.
package com.avos.avoscloud;

public class AVRelation<T extends AVObject> {
    private final AVObject mParent;
    private final String mKey;

    AVRelation(AVObject parent, String key) {
        mParent = parent;
        mKey = key;
    }

    public void add(T object) {
        mParent.mRelationOps.add(new Backend.RelOp(mKey, object, true));
    }

    public void remove(T object) {
        mParent.mRelationOps.add(new Backend.RelOp(mKey, object, false));
    }

    public AVQuery<T> getQuery() {
        AVQuery<T> query = new AVQuery<T>(null);
        query.mRelParent = mParent;
        query.mRelKey = mKey;
        return query;
    }
}
