/*
 * Implemented by the Activity that hosts a CommonListFragment. Every call carries that fragment's
 * list type, so one host can serve several lists.
 */
package com.renvovel.qikedou.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public interface CommonListFragmentDataProvider {
    public <T> ArrayList<T> getData(int type);
    public View getView(int type, Object data, View convertView, ViewGroup parent);
    public void onRefresh(int type);
    public void onLoadMore(int type);
}
