/*
 * Pages through an issue's images as FragmentIssueDetailBigImg fragments and, when at least one ad
 * exists, appends one FragmentIssueDetailAdPage built from the first ad. The constructor and
 * notifyDataSetChanged both preload one image at full screen size with no target view: the first
 * ad's image when there is an ad, otherwise the last issue image. The listener only logs the
 * result. getItem derives a delta from each page's distance to centerIndex while leadingPhase
 * holds. Because leadingPhase flips once and never resets, the deltas depend on centerIndex at
 * call time and on the order in which pages are first built.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.gartelin.yitu.bean.IssueAdBean;
import com.gartelin.yitu.bean.IssueImageBean;
import com.gartelin.yitu.fragment.FragmentIssueDetailAdPage;
import com.gartelin.yitu.fragment.FragmentIssueDetailBigImg;
import com.gartelin.yitu.util.ImageLoaderHelper;
import com.gartelin.yitu.util.LogUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class IssueActivityAdapter extends FragmentPagerAdapter
{
	private static final String TAG = "IssueActivityAdapter";
	ArrayList<IssueImageBean> imageBeans;
	ArrayList<IssueAdBean> adBeans;
	private boolean hasAd;
	private Context context;
	
	/**
	 * Read by getItem on every call; stays 0 unless setCenterIndex runs first.
	 */
	private int centerIndex;
	
	/**
	 * Turned off for good once getItem builds position centerIndex + 2.
	 */
	private boolean leadingPhase = true;
	public IssueActivityAdapter(Context context, FragmentManager fm, ArrayList<IssueImageBean> imageBeans,
			ArrayList<IssueAdBean> adBeans)
	{
		super(fm);
		this.context = context;
		this.imageBeans = imageBeans;
		this.adBeans = adBeans;
		
		// Only the first ad is ever used, and an empty list counts as no ad. Without an ad,
		// imageBeans must be non-null here because its size is read.
		hasAd = this.adBeans != null && this.adBeans.size() > 0;
		if(hasAd)
			loadImage(this.adBeans.get(0).getImage_url());
		else if(imageBeans.size() > 0)
			loadImage(imageBeans.get(imageBeans.size() - 1).getUrl_img());
	}

	public void setCenterIndex(int centerIndex)
	{
		this.centerIndex = centerIndex;
	}
	
	private void loadImage(String imgurl)
	{
		// Preloads the image at full screen size
		ImageLoaderHelper.getInstance().displayImage(imgurl, 
				new NonViewAware(new ImageSize(context.getResources().getDisplayMetrics().widthPixels, 
						context.getResources().getDisplayMetrics().heightPixels), ViewScaleType.CROP), 
				new ImageLoadListener(this), null);
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		// Recomputed before super.notifyDataSetChanged so that the pager's refresh, which asks
		// getCount, sees the current ad state.
		hasAd = adBeans != null && adBeans.size() > 0;
		
		if(hasAd)
			loadImage(this.adBeans.get(0).getImage_url());
		else if(imageBeans.size() > 0)
			loadImage(imageBeans.get(imageBeans.size() - 1).getUrl_img());
		
		super.notifyDataSetChanged();
	}
	
	@Override
	public Fragment getItem(int pos)
	{
		LogUtils.log(TAG, "getItem position -- " + pos);
		// Value used once the leading phase is over.
		int delta = 150;
		if(leadingPhase)
		{
			// Pages 0 to 2 that lie more than two places before centerIndex get a fixed 150 and
			// false flags; with centerIndex 5, pages 0, 1 and 2 come here but 3 and 4 do not.
			if(pos < centerIndex - 2 && pos <= 2)
			{
				return new FragmentIssueDetailBigImg(imageBeans.get(pos).getUrl_img(), 150, 
						false, false);
			}
			else
			{
				// Pages after the centre get 100 per step and pages before it 150 per step. With
				// centerIndex 5, position 3 gives 300, 6 gives 100 and 7 gives 200, and building 7
				// ends the leading phase.
				delta = Math.abs(pos - centerIndex) * 125 - (pos - centerIndex) * 25;
				if(pos == centerIndex + 2)
					leadingPhase = false;
			}
		}
		if(!hasAd)
		{
			// Without an ad, the last image page passes true for both flags; every other page
			// passes true, then false.
			if(pos == imageBeans.size() - 1)
				return new FragmentIssueDetailBigImg(imageBeans.get(pos).getUrl_img(), delta, 
						true, true);
			else
				return new FragmentIssueDetailBigImg(imageBeans.get(pos).getUrl_img(), delta, 
						true, false);
		}
		else
		{
			// With an ad, the single extra page after the images shows the first ad.
			if(pos >= imageBeans.size())
				return new FragmentIssueDetailAdPage(adBeans.get(0));
			else
				return new FragmentIssueDetailBigImg(imageBeans.get(pos).getUrl_img(), delta, 
						true, false);
		}
	}

	@Override
	public int getCount()
	{
		// No images means no pages even when an ad exists; 3 images plus an ad give 4 pages.
		if (imageBeans == null || imageBeans.size()==0)
		{
			return 0;
		}
		if(hasAd)
			return imageBeans.size() + 1;
		else
			return imageBeans.size();
	}

	/**
	 * 预加载的结果只记日志：图片已进缓存，翻到那一页时直接取用
	 */
	private static class ImageLoadListener extends SimpleImageLoadingListener
	{
		private final IssueActivityAdapter adapter;

		public ImageLoadListener(IssueActivityAdapter adapter)
		{
			this.adapter = adapter;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			// The page count is read when the load finishes, which may differ from when it
			// started.
			LogUtils.log(TAG, "preloaded " + imageUri + ", pages " + adapter.getCount());
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason)
		{
			LogUtils.log(TAG, "preload failed " + imageUri);
		}
	}
}
