package com.renvovel.qikedou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.renvovel.qikedou.utils.CommonFunction;
import com.renvovel.qikedou.utils.EmptyViewHelper;

import java.util.ArrayList;

public class BaseActivity extends Activity {
    private Dialog mPopupWindow                            = null;
    
    protected String mActivityName = "";
    
    private OnBroadcastListener onBroadcastListener = null;
    private boolean mHasRegisterBroadcast = false;
    private ArrayList<IntentFilter> mIntentFilter = new ArrayList<IntentFilter>();
    
    EmptyViewHelper                   mEmptyViewHelper = null;
    
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (onBroadcastListener != null)
                onBroadcastListener.onReceive(context, intent);
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    public void showLoading(String prompt) {
        if (mPopupWindow == null) {
            mPopupWindow = CommonFunction.showLoadingDialog(this, prompt);
        }

        if (mPopupWindow != null)
            mPopupWindow.show();
    }

    public void hideLoading() {
        if ((mPopupWindow != null) && !isFinishing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
    
    // 放置item为空时显示的view
    public EmptyViewHelper getEmptyViewHelper() {
        if (mEmptyViewHelper == null) {
            mEmptyViewHelper = new EmptyViewHelper(BaseActivity.this);
        }
        return mEmptyViewHelper;
    }


    @Override
    public void onDestroy() {
        if (onBroadcastListener != null)
            registerMyReceiver(false);
        
        if (mPopupWindow != null)
        {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        
        super.onDestroy();
    }
    
    private void registerMyReceiver(boolean isregister) {
        mHasRegisterBroadcast = isregister;
        if (mHasRegisterBroadcast) {
            if (onBroadcastListener != null) {
                mIntentFilter = onBroadcastListener.listener();
            }
            
            if (mIntentFilter != null && !mIntentFilter.isEmpty()) {
                for (IntentFilter intentFilter : mIntentFilter) {
                    registerReceiver(mReceiver, intentFilter);
                }
            }
        } else {
            if (mIntentFilter != null && !mIntentFilter.isEmpty()) {
                unregisterReceiver(mReceiver);
            }
        }
    }
    
    // 处理广播通知接口的回调
    public void setBroadcastListener(OnBroadcastListener listener) {
        onBroadcastListener = listener;
        if (onBroadcastListener != null)
            registerMyReceiver(true);
    }
    
    public void resetBroadcastListener() {
        if (onBroadcastListener != null)
        {
            registerMyReceiver(false);
            onBroadcastListener = null;
        }
    }

    // 通知广播接口
    public interface OnBroadcastListener {
        public ArrayList<IntentFilter> listener();

        public void onReceive(Context context, Intent intent);
    }
}
