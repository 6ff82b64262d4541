/*
 * Supplies a page count and an icon resource ID for each page index.
 */
package com.gartelin.onepicture.view.pagerindicater;

public interface IconPagerAdapter {

	int getIconResId(int index);

	int getCount();
}
