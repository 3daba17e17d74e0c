package com.renvovel.qikedou.model;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

//分享管理器
public class UMSocialManager {
    private static final String DESCRIPTOR = "com.umeng.share";
    private static UMSocialManager mInstance = null;
    private UMSocialService mController = null;

    private UMSocialManager() {
    }

    public static UMSocialManager getInstance() {
        if (mInstance == null) {
            mInstance = new UMSocialManager();
        }

        return mInstance;
    }

    public void init(Activity activity) {
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
        }
    }

    public UMSocialService getController() {
        return mController;
    }

    //SSO授权的结果交给分享控制器
    public void ssoHandlerShareCallback(int requestCode, int resultCode, Intent data) {
        if (mController != null) {
            mController.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
