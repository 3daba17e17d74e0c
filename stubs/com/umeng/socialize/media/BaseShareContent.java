// Stand-in for the Umeng share SDK's com.umeng.socialize.media.BaseShareContent: what one platform shares.
package com.umeng.socialize.media;

public class BaseShareContent {
    private String mTitle;
    private String mShareContent;
    private String mTargetUrl;
    private UMImage mShareImage;

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        mShareImage = shareImage;
    }

    public UMImage getShareImage() {
        return mShareImage;
    }
}
