/*
 * Three independent share helpers. share builds content for the chosen platform and posts it
 * through UMSocialService; showSharePopup and dismissSharePopup run one reusable full-screen popup
 * with view animations for entry and exit; getShareBitmap draws one of six overlays over a copy of
 * an image. The popup is created lazily, so callers must keep the returned instance and pass it
 * back on later calls; the click listener must tell the shadow, cancel and four platform views
 * apart by id.
 */
package com.gartelin.yitu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.gartelin.yitu.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享：分享到各平台、分享弹窗、分享图片的合成
 */
public class ShareUtils {

    /**
     * 分享图片上的叠加样式，与 SingleImgShareAdapter 的第 1..6 页相同（第 0 页是原图）
     */
    private static final int[] SHARE_IMAGES = new int[]
            { R.drawable.share_1, R.drawable.share_2, R.drawable.share_3, R.drawable.share_4, R.drawable.share_5,
                    R.drawable.share_6 };

    /**
     * 把链接、标题、文字和图片交给分享服务，发到 platform；结果回调给 listener
     */
    public static void share(Context context, UMSocialService shareService, SHARE_MEDIA platform, String url,
                             String title, String content, UMImage image,
                             SocializeListeners.SnsPostListener listener) {
        BaseShareContent shareContent;
        // Any platform other than WEIXIN, WEIXIN_CIRCLE and QQ is sent with Sina content.
        if (platform == SHARE_MEDIA.WEIXIN) {
            shareContent = new WeiXinShareContent(image);
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareContent = new CircleShareContent(image);
        } else if (platform == SHARE_MEDIA.QQ) {
            shareContent = new QQShareContent(image);
        } else {
            shareContent = new SinaShareContent(image);
        }
        shareContent.setTitle(title);
        shareContent.setShareContent(content);
        shareContent.setTargetUrl(url);
        // The content is set on the service before postShare, which then sends it to platform and
        // reports the outcome to listener.
        shareService.setShareMedia(shareContent);
        shareService.postShare(context, platform, listener);
    }

    /**
     * 显示分享弹窗：第一次调用时创建（popup 为 null），之后复用传回的实例。
     * 阴影、取消和四个平台的点击都交给 listener。
     *
     * @param focusable 为 true 时弹窗获得焦点，返回键可关闭它
     */
    public static PopupWindow showSharePopup(PopupWindow popup, Activity activity, View.OnClickListener listener,
                                             boolean focusable) {
        // Views and click listeners are set up only here, so a different listener passed on later
        // calls has no effect.
        if (popup == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.share_layout, null);
            // Full-window size lets the shadow view cover everything behind the panel.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The window animation is off; the shadow and panel run their own view animations
            // below.
            popup.setAnimationStyle(0);
            view.findViewById(R.id.shadow).setOnClickListener(listener);
            view.findViewById(R.id.cancel).setOnClickListener(listener);
            view.findViewById(R.id.share_weixin).setOnClickListener(listener);
            view.findViewById(R.id.share_friends).setOnClickListener(listener);
            view.findViewById(R.id.share_qq).setOnClickListener(listener);
            view.findViewById(R.id.share_sina).setOnClickListener(listener);
        }
        // Focusable is set on every call, so a reused popup takes the value from the latest call.
        popup.setFocusable(focusable);
        // A popup that is already showing is neither shown again nor re-animated.
        if (!popup.isShowing()) {
            View view = popup.getContentView();
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            view.findViewById(R.id.shadow).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.popupwindow_bg_in));
            view.findViewById(R.id.share_panel).startAnimation(
                    AnimationUtils.loadAnimation(activity, R.anim.share_popupwindow_bottom_in));
        }
        return popup;
    }

    /**
     * 关闭分享弹窗：退出动画结束后才 dismiss；弹窗不存在或未显示时什么都不做
     */
    public static void dismissSharePopup(final PopupWindow popup, Activity activity) {
        // Returning early also covers a second dismiss call made while the exit animation is still
        // running.
        if (popup == null || !popup.isShowing()) {
            return;
        }
        View view = popup.getContentView();
        // Only the shadow fade has a listener, so dismiss is tied to its end; the panel's
        // slide-out runs alongside and is not waited on.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popupwindow_bg_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Checked again because the popup may have been dismissed by other code while the
                // fade ran.
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.findViewById(R.id.shadow).startAnimation(animation);
        view.findViewById(R.id.share_panel).startAnimation(
                AnimationUtils.loadAnimation(activity, R.anim.share_popupwindow_bottom_out));
    }

    /**
     * 合成分享用的图片：第 0 种样式是原图，第 index 种（1..6）在原图上铺满对应的叠加图。
     * bitmap 为 null 或复制失败时返回 null。
     */
    public static Bitmap getShareBitmap(Context context, Bitmap bitmap, int index) {
        // Null, zero, negative and too-large indexes all return the input bitmap itself, not a
        // copy; for example, index 3 uses SHARE_IMAGES[2], share_3.
        if (bitmap == null || index <= 0 || index > SHARE_IMAGES.length) {
            return bitmap;
        }
        // A mutable ARGB_8888 copy leaves the caller's bitmap untouched and can back a Canvas;
        // copy returns null when the conversion cannot be made.
        Bitmap shareBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (shareBitmap == null) {
            return null;
        }
        Drawable overlay = context.getResources().getDrawable(SHARE_IMAGES[index - 1]);
        // The overlay is stretched to the copy's full size, whatever its own dimensions are.
        overlay.setBounds(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight());
        overlay.draw(new Canvas(shareBitmap));
        return shareBitmap;
    }
}
