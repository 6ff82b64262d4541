package com.gartelin.yitu.view.pagerindicater;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Takes the same page index as getIconResId.
     */
    String getIconUrl(int index);
    
    // From PagerAdapter
    int getCount();
}
