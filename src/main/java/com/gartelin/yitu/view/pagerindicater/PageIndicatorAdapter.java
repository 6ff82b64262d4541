package com.gartelin.yitu.view.pagerindicater;

import android.graphics.drawable.Drawable;

/**
 * ShareImagePageIndicator 的 adapter：每页一个图标，来自资源（getIconId 不为 0 时）或直接给出的
 * Drawable。
 */
public interface PageIndicatorAdapter {
    /**
     * 该页图标的资源 id；0 表示用 getPageIcon。
     */
    int getIconId(int index);

    /**
     * 该页图标的 Drawable，getIconId 为 0 时使用。
     */
    Drawable getPageIcon(int index);

    // From PagerAdapter
    int getCount();
}
