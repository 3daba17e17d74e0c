package com.renvovel.qikedou.activity.view;

import android.widget.BaseAdapter;

// 应用内列表适配器的公共基类
public abstract class MyBaseAdapter extends BaseAdapter {
}
