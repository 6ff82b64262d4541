/*
 * Callbacks to start or cancel work on a list of selected items and to attach or detach a
 * cache-file listener.
 */
package com.gartelin.onepicture.interfaces;

import com.gartelin.onepicture.bean.ColumnItemDetail;

import java.util.List;

public interface OnUIEventListener {
	public void onStart(List<ColumnItemDetail> selected);
	public void setOnCacheFileChangeListener(OnCacheFileChangeListener listener);
	public void removeOnCacheFileChangeListener();
	public void onCancel();
}
