/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves; WeChat, the
 * app it shares to, cannot be had here. share() hands the web link on as Android hands a text to
 * another app: an ACTION_SEND intent (text/plain) with the title, description and link, addressed
 * to WeChat's package and started from the activity; then it tells the listener onResult. Only a
 * share with nothing to share (no UMWeb, or an empty link) ends in onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    /** WeChat's package, which the share is addressed to. */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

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

    /** Sends the link to WeChat and reports the result to the listener. */
    public void share() {
        if (listener != null) listener.onStart(platform);
        if (media == null || media.toUrl() == null || media.toUrl().isEmpty()) {
            if (listener != null) listener.onError(platform, new IllegalArgumentException("没有可分享的链接"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(WECHAT_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, media.getTitle())
                .putExtra(Intent.EXTRA_TEXT, media.getDescription() + "\n" + media.toUrl());
        activity.startActivity(send);
        if (listener != null) listener.onResult(platform);
    }
}
