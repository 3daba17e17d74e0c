package com.renvovel.qikedou.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// 高度等于宽度的ImageView，测量后把大小告诉监听者
public class AutoSizeImageView extends ImageView {
    private OnMeasureListener mOnMeasureListener = null;

    public AutoSizeImageView(Context context) {
        super(context);
    }

    public AutoSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMeasureListener(OnMeasureListener listener) {
        mOnMeasureListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
        if (mOnMeasureListener != null) {
            mOnMeasureListener.onMeasureSize(width, width);
        }
    }

    public interface OnMeasureListener {
        void onMeasureSize(int width, int height);
    }
}
