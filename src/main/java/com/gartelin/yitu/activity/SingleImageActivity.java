/*
 * Shows single images in a pager. A "from" value of Type pages by type_id and allows pulling from
 * the end; any other value pages by area_id with pulling disabled. The first getData shows the
 * list passed in the "data" extra without a request; later calls fetch page page_index, and
 * processData appends the reply. setImageTypeInfo builds a badge for each item: a link to
 * MultiImageActivity for a group, an area icon, or nothing.
 */
package com.gartelin.yitu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.ColumnTypeDetail;
import com.gartelin.yitu.bean.GetAreaImageRequestBean;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.bean.TypeListRequestInfo;
import com.gartelin.yitu.http.NetworkAccess;
import com.gartelin.yitu.http.UrlUtil;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.ToastManager;
import com.gartelin.yitu.util.Values;

public class SingleImageActivity extends ImagePageFatherActivity {

	public static final String FROM = "from";
	public static final String DATA = "data";

	public enum Type {
		Area, Type, Favorite
	}

	Type from_type;
	/**
	 * True until the intent's list has been shown; after that, getData goes to the network.
	 */
	boolean hasData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		from_type = (Type) getIntent().getSerializableExtra("from");
		if (from_type == Type.Type) {
			mode = PullToRefreshBase.Mode.PULL_FROM_END;
		} else {
			mode = PullToRefreshBase.Mode.DISABLED;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void getData() {
		Gson gson = new Gson();
		String url = "";
		String json = "";
		if (from_type == Type.Type) {
			url = UrlUtil.URL_a_getAllImage;
			TypeListRequestInfo info = new TypeListRequestInfo();
			info.setType_id(getIntent().getStringExtra("type_id"));
			info.setPage_size(String.valueOf(Values.PAGE_SIZE));
			info.setPage(String.valueOf(page_index));
			json = gson.toJson(info);
		} else {
			url = UrlUtil.URL_a_getImage_byArea;
			GetAreaImageRequestBean info = new GetAreaImageRequestBean();
			info.area_id = getIntent().getStringExtra("area_id");
			info.page_size = String.valueOf(Values.PAGE_SIZE);
			info.page = String.valueOf(page_index);
			json = gson.toJson(info);
		}

		if (hasData) {
			// Replaces data with the intent's list rather than appending to it; the request built
			// above is not sent on this call.
			data = getIntent().getParcelableArrayListExtra(DATA);
			hasData = false;
			notifyUI();
		} else {
			NetworkAccess.getInstance(this).dataLoad(url, UrlUtil.URL_c, json,
					this);
		}
	}

	@Override
	protected void setImageTypeInfo(ImageInfo bean) {
		type.removeAllViews();
		// A group_count other than "0" marks a group; the badge opens MultiImageActivity with the
		// pager's current item at the time of the click.
		if (!"0".equals(bean.group_count)) {// 多图
			multi_pic.setVisibility(View.VISIBLE);
			TextView multi = new TextView(c);
			multi.setText("查看多图");
			multi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			multi.setTextColor(getResources().getColor(R.color.text_click));
			type.addView(multi);
			type.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(c, MultiImageActivity.class)
							.putExtra(
									"bean",
									data.get(main_viewpager.getCurrentItem())));
				}
			});
			type.setVisibility(View.VISIBLE);
		} else if (!"0".equals(bean.area_id)) { // 单图 有area_id
			multi_pic.setVisibility(View.GONE);
			// An item shown from an Area list hides its area badge; from any other list,
			// setAreaIcon fills it.
			if (from_type == Type.Area) {
				type.setVisibility(View.GONE);
			} else {
				setAreaIcon(bean.area_id);
			}
		} else { // 单图 无area_id
			multi_pic.setVisibility(View.GONE);
			type.setVisibility(View.GONE);
		}
	}

	@Override
	public void processData(String json) {
		ColumnTypeDetail columnDetail = null;
		try {
			columnDetail = GsonUtils.json2bean(json, ColumnTypeDetail.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (columnDetail != null && "0".equals(columnDetail.err_code)) {
			// Empty contents mean there are no more pages: page_index steps back and pulling from
			// the end is turned off.
			if (columnDetail.data == null || columnDetail.data.contents.isEmpty()) {
				if (page_index > 1) {
					page_index--;
				}
				ToastManager.show(c, "没有数据了");
				main_re_viewpager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				for (ImageInfo columnItemDetail : columnDetail.data.contents) {
					if (TextUtils.isEmpty(columnItemDetail.group_id)) {
						columnItemDetail.group_id = columnItemDetail.img_id;
					}
					data.add(columnItemDetail);
				}
			}
			notifyUI();
		} else {
			netError();
		}
	}

	@Override
	public void dataCallBack(boolean isSuccess, String result) {
		// Ends the pull animation on success and on failure alike; a failed later page rolls
		// page_index back so it is requested again.
		main_re_viewpager.onRefreshComplete();
		if (isSuccess) {
			processData(result);
		} else {
			if (page_index > 1) {
				page_index--;
			}
		}
	}

	@Override
	public void netError() {
		if (page_index > 1) {
			page_index--;
		}
		super.netError();
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// Selecting the item 20 before the end loads page_index + 1, e.g. position 20 of 40; only
		// that exact position triggers it.
		if (data.size() - 20 == position) {
			++page_index;
			getData();
		}
	}
}
