/*
 * Shows a horizontal strip of thumbnails, one per ImageInfo, and draws a selected background
 * behind the item at select_position. Changing the selection through setSelect_position redraws
 * the whole strip, so only one item looks selected.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.http.InterfaceUtil;
import com.gartelin.yitu.http.NetworkAccess;

import java.util.ArrayList;

public class HListImageAdapter extends BaseAdapter {
	/**
	 * Position drawn with the selected background; it starts at 0, so the first item is
	 * highlighted until set otherwise.
	 */
	public int select_position=0;
	public Context c;
	public ArrayList<ImageInfo> data = new ArrayList<ImageInfo>();
	
	public HListImageAdapter(Context c, ArrayList<ImageInfo> data) {
		super();
		this.c = c;
		this.data = data;
	}
	
	public int getSelect_position() {
		return select_position;
	}

	/**
	 * Redraws every item, so the previously highlighted one returns to the normal background.
	 */
	public void setSelect_position(int select_position) {
		this.select_position = select_position;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		// A new view is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(c).inflate(R.layout.multi_h_item_layout, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        if(position==select_position){
        	view.setBackgroundResource(R.drawable.hlist_item_selected);
        }else{
        	view.setBackgroundResource(R.drawable.hlist_item_normal);
        }
        // The loader places thumb_pic into the view; both callback methods are left empty, so no
        // status is acted on.
        NetworkAccess.getInstance(c).imageLoad(data.get(position).thumb_pic, image, new InterfaceUtil.ImgCallBack() {
			
			@Override
			public void imgLoading(String arg0, int arg1, int arg2) {
				
			}
			
			@Override
			public void imgCallBack(String arg0, boolean arg1, Object arg2,
					InterfaceUtil.ImageStatus arg3) {
			}
		});
		return view;
	}


}
