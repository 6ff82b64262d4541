/*
 * Empty subclass that inherits all its behaviour from the Umeng WeChat callback activity.
 */
package com.gartelin.yitu.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
