package com.renvovel.qikedou.model;

import com.avos.avoscloud.AVException;

public interface BooleanResultCallback {
    public void result(boolean result, AVException e);
}
