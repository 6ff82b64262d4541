// Stand-in for UMeng's UMWXHandler: the WeChat handler, for chats or, set to circle, for Moments (no login here, so the choice is not kept).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    /**
     * The app id and secret are ignored here, whereas UMeng's handler uses them to register the
     * app with WeChat.
     */
    public UMWXHandler(Context context, String appId, String appSecret) {
        super(32001);
    }

    public void setToCircle(boolean toCircle) {
    }
}
