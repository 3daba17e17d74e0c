// Stand-in for the Umeng share SDK's com.umeng.socialize.weixin.media.CircleShareContent: a share to WeChat Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
