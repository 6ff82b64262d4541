/*
 * Supplies an endlessly scrolling image banner for a ViewPager: getCount reports Integer.MAX_VALUE
 * and each pager position maps to a banner item by position % count. One ImageView per item is
 * built up front with a placeholder and reused; instantiateItem detaches it from any old parent,
 * attaches a cached BannerViewHolder, rebinds the item's click target and asks ImageLoaderHelper
 * to load the image at screen width by banner height. destroyItem removes a view only when no
 * later instantiateItem has claimed it and it is not the current page's view. FadeInImageListener
 * sets the bitmap and fades it in on a view's first load.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.HomePageItemBaseBean;
import com.gartelin.yitu.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class HomePageBannerAdapter extends PagerAdapter
{
	private Context context;

	private final int count;

	/**
	 * One view per item, at the item's index, so a given ImageView only ever shows the same item.
	 */
	private ArrayList<ImageView> imageViews;

	private int screenWidth;
	private int imageHeight;

	List<HomePageItemBaseBean> items;

	public HomePageBannerAdapter(Context context, List<HomePageItemBaseBean> items)
	{
		super();
		this.items = items;
		// Fixed at construction; items added later are not shown. It must be above zero, because
		// instantiateItem and destroyItem take position % count.
		this.count = this.items.size();
		this.imageViews = new ArrayList<ImageView>();
		this.context = context;

		// Screen width and the banner dimension form the target size passed to the loader and to
		// each holder.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		imageHeight = context.getResources().getDimensionPixelSize(R.dimen.home_page_banner_img_height);

		ImageView imv = null;
		for (int pos = 0; pos < count; pos++)
		{
			imv = new ImageView(context);
			imv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The placeholder stays centred until FadeInImageListener switches the view to FIT_XY
			// on load.
			imv.setScaleType(ImageView.ScaleType.CENTER);
			imv.setImageResource(R.drawable.icon_nopic);
			this.imageViews.add(imv);
		}
	}

	@Override
	public int getCount()
	{
		// Reporting the largest int lets the user keep swiping in either direction; the real item
		// is found by position % count.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// A view that instantiateItem has since moved to another position stays there, and so does
		// the current page's view, which with one or two banners the old position shares.
		BannerViewHolder holder = (BannerViewHolder) ((View) object).getTag(R.string.TAG_KEY_IMG_HOLDER);
		// Example with three banners and current item 1000: destroying position 997, last added
		// for 997, is skipped because 997 % 3 and 1000 % 3 are both 1, while position 998
		// (remainder 2) is removed. The container must be a ViewPager for the cast.
		if ((holder == null || holder.position == position) && position % count != ((ViewPager) container).getCurrentItem() % count)
		{
			container.removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Example: with three banners, position 7 maps to item 1.
		int pos = position % count;
		ImageView imv = this.imageViews.get(pos);

		// 判断是否已经添加到ViewGroup中
		if (imv.getParent() != null)
		{
			((ViewGroup) imv.getParent()).removeView(imv);
		}

		BannerViewHolder holder;
		// The holder is made once per view and stored under the tag key, so its fade listener and
		// click listener survive every reuse.
		if (imv.getTag(R.string.TAG_KEY_IMG_HOLDER) == null)
		{
			holder = new BannerViewHolder(imv);
			imv.setTag(R.string.TAG_KEY_IMG_HOLDER, holder);
		}
		else
		{
			holder = (BannerViewHolder) imv.getTag(R.string.TAG_KEY_IMG_HOLDER);
		}

		// Records the pager position so destroyItem can tell whether this view has since been
		// added for another position.
		holder.position = position;
		HomePageItemBaseBean bean = items.get(pos);

		// 数据设置到holder中，点击事件也要绑定到视图上
		holder.clickListener.targetType = items.get(pos).getTarget_type();
		holder.clickListener.targetParas = items.get(pos).getTarget_paras();

		// holder.listener is this view's FadeInImageListener, so a finished load sets the bitmap
		// on this same view.
		ImageLoaderHelper.getInstance().displayImage(imv, bean.getImage_url(), screenWidth, imageHeight,
				holder.listener, null, null);

		// Works only because any previous parent was removed above; addView throws for a view that
		// still has a parent.
		container.addView(imv);
		return imv;
	}

	private class BannerViewHolder extends ImageLoaderHelper.ImageHolderBase
	{
		public TargetClickHelper.BannerClickListener clickListener;
		/**
		 * The pager position the view was last added for.
		 */
		public int position;

		public BannerViewHolder(ImageView imageView)
		{
			// The holder base receives the same screen width and banner height that
			// instantiateItem passes to the loader.
			super(HomePageBannerAdapter.this.screenWidth, HomePageBannerAdapter.this.imageHeight);

			// listener is a field inherited from ImageHolderBase.
			listener = new FadeInImageListener(imageView);
			clickListener = new TargetClickHelper.BannerClickListener(context);

			// Installed once; instantiateItem rewrites its targetType and targetParas on every
			// call.
			imageView.setOnClickListener(clickListener);
		}
	}

	private static class FadeInImageListener extends SimpleImageLoadingListener
	{
		private ImageView imageView;
		/**
		 * Each view owns one listener through its holder, so the fade runs at most once per view.
		 */
		private boolean firstLoad = true;

		public FadeInImageListener(ImageView imageView)
		{
			this.imageView = imageView;
		}

		// Called when loading completes: show the bitmap, fading in on the first load
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			this.imageView.setImageBitmap(loadedImage);
			if (firstLoad)
			{
				firstLoad = false;
				// Fades from fully transparent to opaque over 200 ms.
				AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
				alpha.setDuration(200L);
				alpha.setInterpolator(ImageLoaderHelper.interpolator);
				this.imageView.startAnimation(alpha);
			}
		}

	}

	/**
	 * The number of distinct banners, unlike getCount, which reports Integer.MAX_VALUE.
	 */
	public int getRealCount()
	{
		return this.count;
	}

	private class ItemClickListener implements View.OnClickListener
	{
		public int position;

		@Override
		public void onClick(View v)
		{
			switch (items.get(position).getTarget_type())
			{
				default:
					break;
			}
		}
	}
}
