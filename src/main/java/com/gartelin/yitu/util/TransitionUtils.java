/*
 * Starts a 200 ms scale from 1x to 1.2x on the given view, pivoted on its center or top-left
 * corner, using the interpolator shared from ImageLoaderHelper.
 */
package com.gartelin.yitu.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 界面切换：点开的视图是切换的起点，新界面盖上来时它从原处放大。
 */
public class TransitionUtils {

    private static final long DURATION = 200;
    private static final float SCALE = 1.2f;

    /**
     * @param view       切换的起点，如网格里被点开的图片
     * @param fromCenter true 从视图中心放大，false 从左上角放大
     */
    public static void setStartView(View view, boolean fromCenter) {
        // Pivot values are fractions of the view's own size, so 0.5f is its center and 0f its
        // top-left corner.
        float pivot = fromCenter ? 0.5f : 0f;
        ScaleAnimation zoom = new ScaleAnimation(1f, SCALE, 1f, SCALE,
                Animation.RELATIVE_TO_SELF, pivot, Animation.RELATIVE_TO_SELF, pivot);
        zoom.setDuration(DURATION);
        zoom.setInterpolator(ImageLoaderHelper.interpolator);
        // Without setFillAfter, the view returns to its normal size when the animation ends.
        view.startAnimation(zoom);
    }
}
