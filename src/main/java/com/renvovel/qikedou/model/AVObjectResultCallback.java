package com.renvovel.qikedou.model;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;

public interface AVObjectResultCallback<T> {
    public void result(AVObject data, AVException e);
}
