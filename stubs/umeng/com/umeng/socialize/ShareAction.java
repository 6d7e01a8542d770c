/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves and whose
 * platforms (WeChat) cannot be reached from here: share() tells the listener that sharing is not
 * available, through onError.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the share, which fails at once: no share platform is available here. */
    public void share() {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        listener.onError(platform, new UnsupportedOperationException("当前环境无法分享到" + platformName()));
    }

    private String platformName() {
        return platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "微信朋友圈" : "微信";
    }
}
