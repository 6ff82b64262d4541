/*
 * Feeds a ViewPager one page per ImageInfo, loading the full image url_img into each page. Each
 * page switches between loading, image and error views as the load callback reports status, and
 * stores that status in loadStatus by position. When isNetError is set, the pager shows one page
 * with a retry view that asks getData to fetch again. Tapping an image toggles the shared
 * hide_views.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.http.InterfaceUtil;
import com.gartelin.yitu.http.NetworkAccess;
import com.gartelin.yitu.interfaces.NotifyGetData;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.util.Logger;
import com.gartelin.yitu.view.pagerindicater.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagePagerAdapter extends PagerAdapter implements IconPagerAdapter {

	public Context c;
	/**
	 * The constructors copy the given elements into this list, so later changes to the caller's
	 * list do not show up here.
	 */
	public ArrayList<ImageInfo> data = new ArrayList<ImageInfo>();
	public NotifyGetData getData;
	/**
	 * When true, getCount reports 1 and each new page shows only the network-error view.
	 */
	public boolean isNetError = false;
	/**
	 * Views toggled by a tap on an image and hidden while in network-error mode; they must be set
	 * before either happens.
	 */
	public View[] hide_views;
	public OnImageLoadingListener listener;
	public int now_position = 0;
	/**
	 * Latest load status of each page, keyed by its position.
	 */
	public HashMap<Integer, InterfaceUtil.ImageStatus> loadStatus= new HashMap<Integer,InterfaceUtil.ImageStatus>();

	public ImagePagerAdapter(Context c, ArrayList<ImageInfo> data) {
		super();
		this.c = c;
		this.data.clear();
		this.data.addAll(data);
	}

	/**
	 * Use this constructor when the network-error retry is needed, since that retry calls getData.
	 */
	public ImagePagerAdapter(Context c, ArrayList<ImageInfo> data,
			NotifyGetData getData) {
		super();
		this.c = c;
		this.data.clear();
		this.data.addAll(data);
		this.getData = getData;
	}

	public void setOnImageLoadingListener(OnImageLoadingListener listener) {
		this.listener = listener;
	};

	public interface OnImageLoadingListener {
		public void OnImageLoading(String url, InterfaceUtil.ImageStatus status, int position);
		public void imgLoading(String url, int process,int all);
	}

	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Logger.e("notifyDataSetChanged", data.size());
	}

	@Override
	public int getCount() {
		// Example: with isNetError true and 10 items, the pager shows 1 page.
		return isNetError ? 1 : (data == null || data.isEmpty() ? 0 : data
				.size());
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return data.get(position).title;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(c).inflate(R.layout.image_item,
				null);
		View net_error_view = view.findViewById(R.id.net_error_layout);
		final View error_view = view.findViewById(R.id.error_layout);
		final ImageView iv_content = (ImageView) view.findViewById(R.id.image);
		final View loading_view = view.findViewById(R.id.loading_layout);
		
		// The first load and the error-view retry share this callback, so both drive the same
		// views and loadStatus entry.
		final InterfaceUtil.ImgCallBack callBack = new InterfaceUtil.ImgCallBack() {
			
			@Override
			public void imgLoading(String url, int process, int all) {
				listener.imgLoading(url, process, all);
			}
			
			@Override
			public void imgCallBack(String url, boolean flag, Object arg2,
					InterfaceUtil.ImageStatus statu) {
				// Records the newest status for this page before passing it on. listener must be set
				// first.
				if(loadStatus.containsKey(position))
					loadStatus.remove(position);
				loadStatus.put(position, statu);
				listener.OnImageLoading(url, statu, position);
				// START shows the spinner; any status other than FAIL or CANCEL shows the image;
				// FAIL and CANCEL show the error view.
				if ( statu == InterfaceUtil.ImageStatus.START) {
					error_view.setVisibility(View.GONE);
					loading_view.setVisibility(View.VISIBLE);
					iv_content.setVisibility(View.GONE);
				} else if (statu != InterfaceUtil.ImageStatus.FAIL && statu != InterfaceUtil.ImageStatus.CANCEL) {
					error_view.setVisibility(View.GONE);
					loading_view.setVisibility(View.GONE);
					iv_content.setVisibility(View.VISIBLE);
					// When flag is false, the bitmap comes from the SaveImageHelper cache. For
					// example, "a/b/p1.jpg" is looked up as "p1", and a cache miss shows the error
					// view.
					if (!flag) {
						// cache key is the image file name without path and extension
						String url_img = data.get(position).url_img;
						Bitmap bm = SaveImageHelper.getBitmapFromCache(url_img.substring(
								url_img.lastIndexOf("/") + 1, url_img.lastIndexOf(".")));
						if(bm!=null){
							iv_content.setImageBitmap(bm);
						}else{
							loading_view.setVisibility(View.GONE);
							iv_content.setVisibility(View.GONE);
							error_view.setVisibility(View.VISIBLE);
						}
					} 
				} else {
					loading_view.setVisibility(View.GONE);
					iv_content.setVisibility(View.GONE);
					error_view.setVisibility(View.VISIBLE);
				}
			}
		};
		iv_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips each view between VISIBLE and INVISIBLE, so a second tap restores them.
				for(View v1:hide_views){
					if(v1.getVisibility()==View.VISIBLE)
						v1.setVisibility(View.INVISIBLE);
					else
						v1.setVisibility(View.VISIBLE);
				}
				
			}
		});
		error_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries only this page, with the same callback, so the page's views and its
				// loadStatus entry update as on the first load.
				isNetError = false;
				NetworkAccess.getInstance(c).imageLoad(
						data.get(position).url_img, iv_content, callBack);
			}

		});
		net_error_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Brings the hidden views back and asks getData to fetch again; that object is set
				// only by the second constructor.
				setViewsVisible(View.VISIBLE);
				getData.getData();
			}
		});

		// Network-error page: only the retry view is visible.
		if (isNetError) {
			setViewsVisible(View.GONE);
			net_error_view.setVisibility(View.VISIBLE);

			error_view.setVisibility(View.GONE);
			loading_view.setVisibility(View.GONE);
			iv_content.setVisibility(View.GONE);
		} else {
			net_error_view.setVisibility(View.GONE);
			error_view.setVisibility(View.GONE);
			loading_view.setVisibility(View.VISIBLE);
			iv_content.setVisibility(View.GONE);
			
			// Normal page: the spinner shows until the callback reports a status.
			NetworkAccess.getInstance(c).imageLoad(
					data.get(position).url_img, iv_content, callBack);
		}
		
		// The view itself is the page key, which isViewFromObject compares by identity.
		container.addView(view);
		return view;
	};

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	private void setViewsVisible(int v) {
		for (View view : hide_views) {
			view.setVisibility(v);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy and rebuild every page on
		// notifyDataSetChanged, so a change to isNetError or data reaches pages already shown.
		return POSITION_NONE;
	}

	@Override
	public int getIconResId(int index) {
		// Every page gets the same icon; the image URL for each index comes from getIconUrl.
		return R.drawable.ic_launcher;
	}

	@Override
	public String getIconUrl(int index) {
		return data.get(index).thumb_pic;
	}

}
