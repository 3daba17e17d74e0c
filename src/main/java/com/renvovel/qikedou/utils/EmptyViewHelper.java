package com.renvovel.qikedou.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovel.qikedou.R;

// 列表没有内容时的提示：盖在界面的列表(R.id.xlistview)上，随列表所在的容器一起显示或隐藏
public class EmptyViewHelper {
    private View mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;

    public EmptyViewHelper(Activity activity) {
        mEmptyView = LayoutInflater.from(activity).inflate(R.layout.layout_emptytip_item, null);
        mEmptyImage = (ImageView) mEmptyView.findViewById(R.id.empty_image);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.empty_text);
        mEmptyView.setVisibility(View.GONE);

        // 把列表换成一个FrameLayout，列表和提示都放在里面
        View listView = activity.findViewById(R.id.xlistview);
        ViewGroup parent = (ViewGroup) listView.getParent();
        int index = parent.indexOfChild(listView);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        parent.removeView(listView);

        FrameLayout frame = new FrameLayout(activity);
        frame.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, params);
    }

    public void update(String text, int imageResId) {
        mEmptyText.setText(text);
        mEmptyImage.setImageResource(imageResId);
    }

    public void showEmptyView(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
