/*
 * Fills a grid with one thumbnail per ImageInfo. Each getView inflates a new cell, shows a badge
 * holding group_count when it is above 0, and loads thumb_pic through NetworkAccess. The load
 * callback then switches the scale type depending on whether loading finished.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.http.InterfaceUtil;
import com.gartelin.yitu.http.NetworkAccess;

import java.util.ArrayList;

public class GridImageAdapter extends BaseAdapter {

	public Context c;
	public ArrayList<ImageInfo> data = null;

	public GridImageAdapter(Context c,ArrayList<ImageInfo> data) {
		super();
		this.c = c;
		this.data= data;
	}



	@Override
	public int getCount() {
		// A null or empty list gives 0 cells.
		return data == null || data.isEmpty() ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(c).inflate(R.layout.grid_image_item,
				null);
		final ImageView image = (ImageView) view
				.findViewById(R.id.iv_column_item);
		RelativeLayout multi_layout = (RelativeLayout) view.findViewById(R.id.multi_layout);
		TextView multi_num = (TextView)view.findViewById(R.id.multi_text);
		ImageInfo bean = data.get(position);
		// Example: group_count "5" shows the badge with 5; "0" or an empty value hides it.
		if(TextUtils.isEmpty(bean.group_count)){
			multi_layout.setVisibility(View.GONE);
		}else {
			if(Integer.parseInt(bean.group_count)>0) {
				multi_layout.setVisibility(View.VISIBLE);
				multi_num.setText(bean.group_count);
			}else{
				multi_layout.setVisibility(View.GONE);
			}
		}
		String imgUrl = bean.thumb_pic;

		// The callback sees every status; only FINISH leads to FIT_XY, and any other status
		// centres the placeholder.
		NetworkAccess.getInstance(c).imageLoad(imgUrl,image, new InterfaceUtil.ImgCallBack() {
			
			@Override
			public void imgLoading(String arg0, int arg1, int arg2) {
			}
			
			@Override
			public void imgCallBack(String arg0, boolean arg1, Object arg2,
					InterfaceUtil.ImageStatus status) {
				if(status != InterfaceUtil.ImageStatus.FINISH ){
					image.setScaleType(ImageView.ScaleType.CENTER);
				} else {
					image.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				// Asks the view to redraw so the new scale type takes effect.
				image.invalidate();
			}
		});
		return view;
	}

}
