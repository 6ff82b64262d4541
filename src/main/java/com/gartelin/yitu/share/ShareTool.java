/*
 * Wires the social-sharing SDK and shows a bottom share panel. initShare registers WEIXIN,
 * WEIXIN_CIRCLE and QQ handlers built from string resources, sets the SINA SSO handler on the
 * given controller, and stores the shared post listener. showShareUI inflates share_layout into a
 * full-screen PopupWindow whose four rows each ask the proxy for their platform's media object and
 * call share. share sets that object on the controller, posts it, and logs a social event for the
 * platform through MobclickAgent. initShare has to run before share, since share passes the
 * listener that initShare stores.
 */
package com.gartelin.yitu.share;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gartelin.yitu.R;
import com.gartelin.yitu.interfaces.ShareMediaProxy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.analytics.social.UMPlatformData.UMedia;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class ShareTool {

    private ShareMediaProxy proxy;

    /**
     * c must be an Activity, because it is cast for the QQ handler. WEIXIN and WEIXIN_CIRCLE get
     * two handlers built from the same app id and secret resources; the second is marked with
     * setToCircle(true) for WEIXIN_CIRCLE.
     */
    public static void initShare(final Context c,UMSocialService mController){
        UMWXHandler wxHandler = new UMWXHandler(c, c.getString(R.string.WeiXin_AppID),
                c.getString(R.string.WeiXin_AppSecret));
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(c, c.getString(R.string.WeiXin_AppID),
                c.getString(R.string.WeiXin_AppSecret));
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) c, c.getString(R.string.QQ_AppID),
                c.getString(R.string.QQ_AppSecret));
        qqSsoHandler.addToSocialSDK();
        // 添加新浪SSO授权
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        //分享结果回调
        mShareListener = new SnsPostListener() {

            @Override
            public void onStart() {
            }

            // Both callbacks are empty, so the result of a post is not acted on here.
            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {

            }
        };
    }
    /**
     * Static, so one listener, set by the last initShare call, serves every share.
     */
    private static SnsPostListener mShareListener;

    public static void showShareUI(final Activity c,final UMSocialService mController,final ShareMediaProxy proxy){
        View v = LayoutInflater.from(c).inflate(R.layout.share_layout, null);
        final PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Tapping the shadow area or the cancel button dismisses the panel, but only while it is
        // still showing.
        v.findViewById(R.id.shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Each row asks proxy for its platform's media when tapped, not when the panel opens, and
        // leaves the panel open after posting.
        RelativeLayout share_weixin = (RelativeLayout) v.findViewById(R.id.share_weixin_layout);
        share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                share(c,proxy.getShareMedia(SHARE_MEDIA.WEIXIN),mController, SHARE_MEDIA.WEIXIN);
            }
        });
        RelativeLayout share_friends = (RelativeLayout) v.findViewById(R.id.share_friends_layout);
        share_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                share(c,proxy.getShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE),mController, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        RelativeLayout share_qq = (RelativeLayout) v.findViewById(R.id.share_qq_layout);
        share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                share(c,proxy.getShareMedia(SHARE_MEDIA.QQ),mController, SHARE_MEDIA.QQ);
            }
        });
        RelativeLayout share_sina = (RelativeLayout) v.findViewById(R.id.share_sina_layout);
        share_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                share(c,proxy.getShareMedia(SHARE_MEDIA.SINA),mController, SHARE_MEDIA.SINA);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Anchored to the activity's decor view at the bottom with no offset; the window is
        // MATCH_PARENT both ways, so it covers the screen.
        popupWindow.showAtLocation(c.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static void share(Context c,UMediaObject ob,UMSocialService mController,
                             SHARE_MEDIA media){
        // Sets the content first, so the post on the next line carries it.
        mController.setShareMedia(ob);
        mController.postShare(c, media, mShareListener);
        //记录是那个平台的分享数值:
        UMedia m = null;
        // Maps the SDK's share platform to the analytics platform: SINA to SINA_WEIBO, WEIXIN to
        // WEIXIN_FRIENDS, WEIXIN_CIRCLE to WEIXIN_CIRCLE, and QQ to TENCENT_QQ. No other platform
        // is mapped.
        if(media == SHARE_MEDIA.SINA){
            m = UMedia.SINA_WEIBO;
        }else if(media == SHARE_MEDIA.WEIXIN){
            m = UMedia.WEIXIN_FRIENDS;
        }else if(media == SHARE_MEDIA.WEIXIN_CIRCLE){
            m = UMedia.WEIXIN_CIRCLE;
        }else if(media == SHARE_MEDIA.QQ){
            m = UMedia.TENCENT_QQ;
        }
        // Logged once for each share call, right after postShare, without waiting on the listener.
        UMPlatformData platform = new UMPlatformData(m, "user_id");
        MobclickAgent.onSocialEvent(c,platform);
    }
}
