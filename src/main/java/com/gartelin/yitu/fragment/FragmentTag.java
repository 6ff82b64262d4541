/*
 * Grid of images for one tag, filled page by page through AdManager requests and shown by
 * ImageGridAdapter over images. FragmentGridImgBase calls the overridden createAdapter, loadData
 * and getItemCount. The tag name is saved with the instance state and read back on view creation.
 */
package com.gartelin.yitu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartelin.yitu.adapter.ImageGridAdapter;
import com.gartelin.yitu.bean.IssueImageBean;
import com.gartelin.yitu.bean.RequestBeanTagImage;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtils;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.ArrayList;

public class FragmentTag extends FragmentGridImgBase implements View.OnClickListener{
    public static final String TAG = "FragmentTag";
    public static final String KEY_TAG = "key_tag";
    
    private String tagName;
    
    ArrayList<IssueImageBean> images = new ArrayList<>();
    private int pageNum = 1;
    
    public FragmentTag(){
    }
    
    public FragmentTag(String tagName) {
    	this.tagName = tagName;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) { 
			// A missing key gives an empty tag name.
			tagName = savedInstanceState.getString(KEY_TAG, "");
		} 
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new ImageGridAdapter(getActivity(), images, true);
	}

	@Override
	void loadData(final boolean isRefresh) {
		if (isRefresh) {
			pageNum = 1;
		} else {
			pageNum++;
		}
		// 请求数据
		RequestBeanTagImage bean = new RequestBeanTagImage();
		bean.setPs(AppConstants.PAGE_SIZE);
		bean.setPn(pageNum);
		bean.setTag_name(tagName);
		bean.setSize(AppUtils.getImageSize(getActivity()));
		String publicParam = JsonUtils.toJson(bean);
		String url = UrlBuilder.getTagImageUrl(getActivity(), publicParam);
		LogUtils.debug(TAG, "loadData url = " + url);

		AdManager.request(url, new TagImageCallback(this, isRefresh));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_TAG, tagName);
	}

	@Override 
	public void onClick(View view) {
		// Retry from the network-error view: it hides the error, shows loading, and reloads from
		// page 1.
		netErrorLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadData(true);
	}

	@Override
	int getItemCount() {
		return images.size();
	}

}
