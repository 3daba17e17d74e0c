// Stands in for the LeanCloud Android SDK (com.avos.avoscloud) and its backend, inside the process.
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
    public abstract void done(T object, AVException e);
}
