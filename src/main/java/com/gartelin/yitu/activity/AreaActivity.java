/*
 * Shows one area's header (name, description, background and logo image) from the parcelable
 * passed in the intent, with a grid of that area's images fetched one page at a time. onCreate
 * wires the views, shows the loading state, fills the header and asks for page 1. Pulling up at
 * the bottom raises page_index and asks for the next page. Each response either appends images to
 * the shared data list that the grid adapter shows, or steps page_index back so the same page is
 * asked for again. Tapping an image opens a single- or multi-image viewer, and the share button
 * builds share content from the area info for each platform.
 */
package com.gartelin.yitu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.GridImageAdapter;
import com.gartelin.yitu.bean.AreaInfoBean;
import com.gartelin.yitu.bean.GetAreaImageRequestBean;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.bean.ImageInfoBean;
import com.gartelin.yitu.http.InterfaceUtil;
import com.gartelin.yitu.http.NetworkAccess;
import com.gartelin.yitu.http.UrlUtil;
import com.gartelin.yitu.interfaces.ShareMediaProxy;
import com.gartelin.yitu.share.ShareTool;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.ToastManager;
import com.gartelin.yitu.util.Values;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

public class AreaActivity extends Activity implements AdapterView.OnItemClickListener,
		ShareMediaProxy {
	private ImageView back;
	private ImageView share;
	private TextView title;
	private UMSocialService mController = null;
	private PullToRefreshScrollView area_re_scroll;
	private ScrollView area_scroll;
	private GridView area_grid;
	private GridImageAdapter adapter;
	/**
	 * Every page fetched is appended here. notifyUI points the adapter at this same list, and
	 * onItemClick passes it whole to the single-image viewer.
	 */
	protected ArrayList<ImageInfo> data = new ArrayList<ImageInfo>();
	private TextView area_content;
	private RelativeLayout area_back;
	private ImageView area_icon;
	private Context c;
	String area_id;
	/**
	 * 1-based page number sent with each request. It is incremented before a pull-up load and
	 * decremented again when that load fails, but never below 1.
	 */
	int page_index = 1;
	/**
	 * Area description from the "area_data" extra. It feeds the header and every share payload and
	 * is assigned only in onCreate.
	 */
	AreaInfoBean.AreaInfo bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_layout);
		bean = getIntent().getParcelableExtra(
				"area_data");
		c = this;
		initShare();
		area_id = getIntent().getStringExtra("area_id");
		error_view = findViewById(R.id.error_view);
		error_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries the current page and refills the header from the same intent data.
				getAreaData();
				notifyTitleUI(bean);
			}
		});
		loading_view = findViewById(R.id.loading_view);
		area_grid = (GridView) findViewById(R.id.area_grid);
		area_grid.setHorizontalSpacing(1);
		area_grid.setVerticalSpacing(1);
		area_grid.setOnItemClickListener(this);

		area_re_scroll = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		area_re_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 上拉加载下一页
		area_scroll = area_re_scroll.getRefreshableView();
		area_re_scroll
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// The page is advanced before the request, and the failure paths in
						// getAreaData and processAreaData undo it. For example, a failing page 2
						// puts page_index back to 1, so the next pull asks for page 2 again.
						page_index++;
						getAreaData();
					}
				});

		area_icon = (ImageView) findViewById(R.id.area_content_image);
		area_content = (TextView) findViewById(R.id.area_content_text);

		area_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		// While a finger is down on the description, the outer scroll view is told not to
		// intercept, so the text scrolls by itself. ACTION_UP hands interception back. Returning
		// false lets the TextView still handle the event.
		area_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					area_scroll.requestDisallowInterceptTouchEvent(false);
				} else
					area_scroll.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		area_back = (RelativeLayout) findViewById(R.id.area_content_layout);

		back = (ImageView) findViewById(R.id.back);
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareTool.showShareUI(AreaActivity.this, mController,
						AreaActivity.this);
			}

		});

		title = (TextView) findViewById(R.id.title);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		adapter = new GridImageAdapter(c, data);
		area_grid.setAdapter(adapter);
		// The loading state hides the grid until the first response. The header is filled from
		// intent data before page 1 is requested.
		showErrorOrLoading(false, true);
		notifyTitleUI(bean);
		getAreaData();
	}

	private void getAreaData() {
		// This local shadows the field of the same name. It is the request body, which Gson
		// serializes to JSON.
		GetAreaImageRequestBean bean = new GetAreaImageRequestBean();
		bean.area_id = area_id;
		bean.page = String.valueOf(page_index);
		bean.page_size = String.valueOf(Values.PAGE_SIZE);
		Gson g = new Gson();

		NetworkAccess.getInstance(this).dataLoad(
				UrlUtil.URL_a_getImage_byArea, UrlUtil.URL_c, g.toJson(bean),
				new InterfaceUtil.DataCallBack() {

					@Override
					public void netError() {
						// Both callbacks end the pull-up animation first, so a failed load does
						// not leave it spinning.
						area_re_scroll.onRefreshComplete();
						// With nothing shown yet, the full error view (tap to retry) replaces the
						// grid. Otherwise the images already loaded stay and only a toast appears.
						if (adapter.data.isEmpty())
							showErrorOrLoading(true, false);
						else
							ToastManager.show(c, "网络不给力");
						if (page_index > 1)
							page_index--;
					}

					@Override
					public void dataCallBack(boolean isSuccess, String result) {
						area_re_scroll.onRefreshComplete();
						if (isSuccess) {
							showErrorOrLoading(false, false);
							processAreaData(result);
						} else {
							if (adapter.data.isEmpty())
								showErrorOrLoading(true, false);
							else
								ToastManager.show(c, "网络不给力");
							if (page_index > 1)
								page_index--;
						}
					}
				});
	}

	View loading_view;
	View error_view;

	/**
	 * Three states: error shows only the error view, loading shows only the loading view, and
	 * neither shows the scrollable content. isError takes precedence over isLoading.
	 */
	private void showErrorOrLoading(boolean isError, boolean isLoading) {
		area_re_scroll.onRefreshComplete();
		if (isError) {
			loading_view.setVisibility(View.GONE);
			error_view.setVisibility(View.VISIBLE);

			area_scroll.setVisibility(View.GONE);
			area_re_scroll.setVisibility(View.GONE);
		} else {
			if (!isLoading) {
				loading_view.setVisibility(View.GONE);
				error_view.setVisibility(View.GONE);

				area_scroll.setVisibility(View.VISIBLE);
				area_re_scroll.setVisibility(View.VISIBLE);
			} else {
				loading_view.setVisibility(View.VISIBLE);
				error_view.setVisibility(View.GONE);

				area_scroll.setVisibility(View.GONE);
				area_re_scroll.setVisibility(View.GONE);
			}
		}
	}

	/** 进行分享初始化 **/
	protected void initShare() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		ShareTool.initShare(this, mController);
	}

	private void processAreaData(String result) {
		ImageInfoBean bean = null;
		try {
			bean = GsonUtils.json2bean(result, ImageInfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unparsable body, missing data or an err_code other than "0" adds nothing to the grid,
		// and steps the page back as a failed request does.
		if (bean == null || bean.data == null || !bean.err_code.equals("0")) {
			ToastManager.show(c, "网络不给力");
			if (page_index > 1)
				page_index--;
		} else {
			// Items without a group_id take their img_id, so each appended item has a non-empty
			// group_id.
			for (ImageInfo info : bean.data.contents) {
				if (TextUtils.isEmpty(info.group_id)) {
					info.group_id = info.img_id;
				}
			}
			data.addAll(bean.data.contents);
			notifyUI();
		}
	}

	/**
	 * The texts are set at once. The two images load asynchronously and only a completed load
	 * changes the UI, so on failure or cancel the layout keeps its default background and icon.
	 */
	private void notifyTitleUI(AreaInfoBean.AreaInfo info) {
		title.setText(info.area_name);
		area_content.setText(info.content);
		NetworkAccess.getInstance(c).getImage(info.bg_img_url,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						area_back.setBackgroundDrawable(new BitmapDrawable(
								loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		NetworkAccess.getInstance(c).getImage(info.logo_img_url,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						area_icon.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * The adapter is pointed at the same list that processAreaData appended to, then told to
	 * redraw.
	 */
	private void notifyUI() {
		area_re_scroll.onRefreshComplete();
		adapter.data = data;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A group_count of exactly "0" opens the single-image viewer with the whole list and the
		// tapped position. Any other value, null included, opens the multi-image viewer with just
		// the tapped item.
		if ("0".equals(data.get(position).group_count))
			startActivity(new Intent(c, SingleImageActivity.class)
					.putExtra("from", SingleImageActivity.Type.Area)
					.putParcelableArrayListExtra("data", data)
					.putExtra("area_id", this.area_id)
					.putExtra("position", position));
		else
			startActivity(new Intent(c, MultiImageActivity.class).putExtra(
					"bean", data.get(position)).putExtra("from",
					SingleImageActivity.Type.Area));
	}

	@Override
	public UMediaObject getShareMedia(SHARE_MEDIA type) {
		UMediaObject m = null;
		UMImage image = new UMImage(c, bean.logo_img_url);
		if (type == SHARE_MEDIA.WEIXIN) {
			WeiXinShareContent share = new WeiXinShareContent(image);
			m = share;
			share.setShareContent(bean.content);
			share.setTitle(bean.area_name);
			share.setTargetUrl(bean.area_url);
		} else if (type == SHARE_MEDIA.WEIXIN_CIRCLE) {
			CircleShareContent cir = new CircleShareContent(image);
			m = cir;
			cir.setShareContent(bean.content);
			cir.setTitle(bean.area_name);
			cir.setTargetUrl(bean.area_url);
		} else if (type == SHARE_MEDIA.QQ) {
			QQShareContent qq = new QQShareContent(image);
			m = qq;
			qq.setShareContent(bean.content);
			qq.setTitle(bean.area_name);
			qq.setTargetUrl(bean.area_url);
		} else if (type == SHARE_MEDIA.SINA) {
			SinaShareContent sina = new SinaShareContent(image);
			m = sina;
			sina.setShareContent(bean.content);
			sina.setTitle(bean.area_name);
			sina.setTargetUrl(bean.area_url);
		}
		return m;
	}
}
