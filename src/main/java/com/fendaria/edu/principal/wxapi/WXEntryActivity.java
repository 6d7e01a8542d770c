/*
 * Umeng's WeChat callback activity handles the incoming callback during creation, and then this
 * activity closes at once.
 */
package com.fendaria.edu.principal.wxapi;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
