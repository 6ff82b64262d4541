/*
 * Narrows where a drag can start. onInterceptTouchEvent first lets touches on any listed touchable
 * view go to the children, then lets any touch off the handle view go to the children too, and
 * only otherwise uses SlidingDrawer's own interception. Both ids are looked up among the drawer's
 * descendants on every event.
 */
package com.gartelin.yitu.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * SlidingDrawer whose drag starts only on the view named by setHandleId; touches on the views named
 * by setTouchableIds go to those views themselves.
 */
public class MySlidingDrawer extends SlidingDrawer {

	private int handleId;
	private int[] touchableIds;

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandleId(int handleId) {
		this.handleId = handleId;
	}

	public void setTouchableIds(int[] touchableIds) {
		this.touchableIds = touchableIds;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (touchableIds != null) {
			for (int id : touchableIds) {
				if (isOn(findViewById(id), event)) {
					// Returning false leaves the event to the child under the finger, so taps on
					// these views keep working inside the drawer.
					return false;
				}
			}
		}
		// A handleId of 0, the default before setHandleId, turns the handle check off.
		if (handleId != 0 && !isOn(findViewById(handleId), event)) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	private boolean isOn(View view, MotionEvent event) {
		Rect rect = new Rect();
		// Both sides use screen coordinates, from getGlobalVisibleRect and getRawX/getRawY; a
		// missing, hidden or fully clipped view never matches.
		return view != null && view.isShown() && view.getGlobalVisibleRect(rect)
				&& rect.contains((int) event.getRawX(), (int) event.getRawY());
	}
}
