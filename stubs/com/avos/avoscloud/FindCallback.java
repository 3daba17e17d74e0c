// Stands in for the LeanCloud Android SDK (com.avos.avoscloud) and its backend, inside the process.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> objects, AVException e);
}
