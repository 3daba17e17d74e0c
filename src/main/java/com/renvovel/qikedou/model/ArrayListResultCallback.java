package com.renvovel.qikedou.model;

import com.avos.avoscloud.AVException;

import java.util.ArrayList;

public interface ArrayListResultCallback<T> {
    public void result(ArrayList<T> data, AVException e);
}
