/*
 * Darkens pressed images with a colour filter and builds a blurred, scaled-down snapshot of a
 * view. The blur is a box blur run twice. Each pass averages along rows and writes the result
 * transposed, so the second pass works on the columns and transposes back to the original layout.
 */
package com.gartelin.yitu.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片控件的点击效果和模糊背景
 */
public class ImageViewUtils {

    /** 按下时蒙在图片上的暗色 */
    private static final int CLICK_COLOR = 0x66000000;

    /**
     * pressed 为 true 时图片变暗，false 时恢复
     */
    public static void setClickEffect(ImageView imageView, boolean pressed) {
        if (pressed) {
            // SRC_ATOP tints only where the image has pixels, leaving transparent areas clear.
            imageView.setColorFilter(CLICK_COLOR, PorterDuff.Mode.SRC_ATOP);
        } else {
            imageView.clearColorFilter();
        }
    }

    /**
     * 把 view 当前的样子缩小 scale 倍画下来，再做半径 radius 的模糊；view 还没有大小时返回 null
     */
    public static Bitmap getBlurBitmap(View view, int scale, int radius) {
        // For example, a 1080x1920 view with scale 8 gives a 135x240 bitmap. A view smaller than
        // scale on either side also yields 0 here, and so null.
        int width = view.getWidth() / scale;
        int height = view.getHeight() / scale;
        if (width == 0 || height == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shrinks the drawing so the whole view fits the smaller bitmap.
        canvas.scale(1f / scale, 1f / scale);
        view.draw(canvas);

        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // 先模糊每一行并转置，再对转置后的每一行（即原来的列）做一次
        boxBlur(pixels, temp, width, height, radius);
        boxBlur(temp, pixels, height, width, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** src 的每一行取 2 * radius + 1 个像素的平均，结果转置写进 dst */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius) {
        // Radius 0 gives div 1, which copies the row unchanged apart from the transpose.
        int div = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Window indices are clamped to the row, so edge pixels are counted more than
                // once.
                int p = src[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                dst[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // The sum slides by one pixel: it drops the pixel leaving on the left and adds the
                // one entering on the right. With radius 1, the row 0, 30, 60 gives 10, 30, 50.
                int out = src[row + Math.max(x - radius, 0)];
                int in = src[row + Math.min(x + radius + 1, width - 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
