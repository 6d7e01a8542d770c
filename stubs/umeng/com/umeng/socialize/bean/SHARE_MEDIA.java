/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves: the
 * platforms the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** WeChat friends. */
    WEIXIN,
    /** WeChat Moments. */
    WEIXIN_CIRCLE
}
