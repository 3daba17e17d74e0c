// Stand-in for the Umeng share SDK's controller com.umeng.socialize.controller.UMSocialService (not served; WeChat
// can't be reached). A share reaches no outside service: it is kept as the last share (getLastShare()) and
// reported as done (status 200) to the listener on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    public static class Share {
        public final SHARE_MEDIA platform;
        public final String title;
        public final String text;
        public final String targetUrl;
        public final String imageUrl;

        Share(SHARE_MEDIA platform, BaseShareContent media) {
            this.platform = platform;
            this.title = media.getTitle();
            this.text = media.getShareContent();
            this.targetUrl = media.getTargetUrl();
            this.imageUrl = media.getShareImage() == null ? null : media.getShareImage().toUrl();
        }
    }

    private static volatile Share mLastShare;

    private final SocializeEntity mEntity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BaseShareContent mShareMedia;

    UMSocialService(String descriptor) {
        mEntity = new SocializeEntity(descriptor);
    }

    public static Share getLastShare() {
        return mLastShare;
    }

    public void setShareMedia(BaseShareContent media) {
        mShareMedia = media;
    }

    public void directShare(Context context, final SHARE_MEDIA platform,
                            final SocializeListeners.SnsPostListener listener) {
        final Share share = new Share(platform, mShareMedia);
        mMainHandler.post(() -> {
            listener.onStart();
            mLastShare = share;
            listener.onComplete(platform, 200, mEntity);
        });
    }

    // Single sign-on results of a platform's own app; the WeChat shares here sign in to nothing.
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
