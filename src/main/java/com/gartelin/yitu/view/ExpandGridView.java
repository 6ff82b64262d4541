/*
 * A grid that reports the combined height of all its rows to its parent, so it can sit inside a
 * scrolling container.
 */
package com.gartelin.yitu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView as tall as all its rows, for a grid inside a ScrollView (the area screen's images under
 * the area's header), where a plain GridView would show its first row only.
 */
public class ExpandGridView extends GridView {

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size lets GridView measure every row; the value is shifted
		// right by two because a MeasureSpec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
