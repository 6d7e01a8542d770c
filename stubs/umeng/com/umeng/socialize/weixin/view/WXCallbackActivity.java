/*
 * Stand-in for the Umeng share SDK's WeChat callback screen (com.umeng.socialize.weixin.view), which
 * no registry here serves: WeChat cannot call back here, so there is no answer to handle and the
 * screen is a plain Activity (subclasses override the protected onCreate).
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
