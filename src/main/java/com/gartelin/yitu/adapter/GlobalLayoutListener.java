/*
 * Waits until a share-page image has been laid out, then fits the background's aspect ratio inside
 * the measured box. It hands the resulting layout params to SingleImgShareAdapter and refreshes
 * the adapter once.
 */
package com.gartelin.yitu.adapter;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 分享样式第 0 页的图片排好版后，按原图（图片的背景）的宽高比算出页面里放得下的最大尺寸，
 * 交给 SingleImgShareAdapter，让每一页的叠加图与原图对齐，和分享出去的合成图一样。
 */
class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	private final SingleImgShareAdapter adapter;
	private final ImageView image;

	GlobalLayoutListener(SingleImgShareAdapter adapter, ImageView image)
	{
		this.adapter = adapter;
		this.image = image;
	}

	@Override
	public void onGlobalLayout()
	{
		Drawable background = image.getBackground();
		int width = image.getWidth();
		int height = image.getHeight();
		// 还没有量出大小时等下一次排版
		if (width == 0 || height == 0 || background.getIntrinsicWidth() <= 0 || background.getIntrinsicHeight() <= 0)
			return;
		// The listener is removed before the params change, so the layout pass that change causes
		// does not run it again.
		image.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		// Example: a 1080x1500 view with a 720x1280 background gives a scale of min(1.5,
		// 1.171875), so the image becomes 844x1500.
		float scale = Math.min((float) width / background.getIntrinsicWidth(), (float) height / background.getIntrinsicHeight());
		ViewGroup.LayoutParams params = image.getLayoutParams();
		params.width = Math.round(background.getIntrinsicWidth() * scale);
		params.height = Math.round(background.getIntrinsicHeight() * scale);
		adapter.layoutParams = params;
		// 各页重新加入时都用上这个尺寸
		adapter.notifyDataSetChanged();
	}
}
