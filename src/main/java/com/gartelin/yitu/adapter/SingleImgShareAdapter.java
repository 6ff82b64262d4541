package com.gartelin.yitu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.view.pagerindicater.PageIndicatorAdapter;

/**
 * 分享界面使用的viewpager indicater里面的adapter
 */
public class SingleImgShareAdapter extends PagerAdapter implements PageIndicatorAdapter
{
	private Context context;
	private Bitmap bitmap;
	private BitmapDrawable drawable;
	/**
	 * One cached holder per page: the plain bitmap page plus one per share overlay.
	 */
	private PageHolder[] holders;
	ViewGroup.LayoutParams layoutParams;
	private int[] shareImages = new int[]
	{ R.drawable.share_1, R.drawable.share_2, R.drawable.share_3, R.drawable.share_4, R.drawable.share_5,
			R.drawable.share_6 };
	
	public SingleImgShareAdapter(Context context, Bitmap bitmap)
	{
		this.context = context;
		this.bitmap = bitmap;
		// The extra slot is page 0, which has no overlay.
		holders = new PageHolder[shareImages.length + 1];
	}
	

	@Override
	public int getIconId(int index)
	{
		// No icon resource is used; getPageIcon supplies the drawable instead.
		return 0;
	}

	@Override
	public int getCount()
	{
		// No pages while the bitmap is null.
		return bitmap == null ? 0 : shareImages.length + 1;
	}

	@Override
	public Drawable getPageIcon(int index)
	{
		// Built from the bitmap present on the first call and then kept until setBitmap.
		if (drawable == null)
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		return drawable;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return "";
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		PageHolder pageHolder;
		
		// Views are built once per position (and again after setBitmap) and added again on later
		// calls.
		if(holders[position] != null)
		{
			pageHolder = holders[position];
		}
		else
		{
			View itemView = LayoutInflater.from(context).inflate(R.layout.in_share_item_layout, null);
			pageHolder = new PageHolder(itemView);
			holders[position] = pageHolder;
			ImageView image = pageHolder.image;
			// Every page has the bitmap as its background. Pages after 0 show shareImages[position
			// - 1] over it.
			image.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
			
			if (position == 0)
			{
				image.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, image));
			}
			else
			{
				image.setImageResource(shareImages[position - 1]);
			}
		}
		// The size GlobalLayoutListener worked out from page 0 keeps every overlay on the bitmap.
		if (layoutParams != null)
			pageHolder.image.setLayoutParams(layoutParams);
		container.addView(pageHolder.itemView);
		return pageHolder.itemView;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// notifyDataSetChanged adds every page again, so pages built earlier take the new size.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	private class PageHolder
	{
		View itemView;

		ImageView image;
		public PageHolder(View itemView)
		{
			this.itemView = itemView;
			image = (ImageView) itemView.findViewById(R.id.image);
		}
	}

	/**
	 * 给viewpager重新设置bitmap
	 */
	public void setBitmap(Bitmap bitmap)
	{
		// Pages, icon and size are built again from the new bitmap.
		this.bitmap = bitmap;
		holders = new PageHolder[shareImages.length + 1];
		drawable = null;
		layoutParams = null;
		notifyDataSetChanged();
	}
}
