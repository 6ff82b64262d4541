/*
 * Shows the images of one group, given by the ImageInfo in the "bean" extra, in a pager with a
 * page indicator and pull-to-refresh disabled. getData asks the server for the whole group by
 * group_id; processData appends the contents, and notifyUI refreshes the indicator and opens the
 * bottom drawer. The title, favorite state and area icon come from the group bean, while the text
 * follows the selected page. Favorites are toggled per group from the favorite button or by
 * touching hander_favorite.
 */
package com.gartelin.yitu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.HListImageAdapter;
import com.gartelin.yitu.bean.ColumnDetail;
import com.gartelin.yitu.bean.GetGroupImageRequestBean;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.database.FavoriteDBHelper;
import com.gartelin.yitu.http.NetworkAccess;
import com.gartelin.yitu.http.UrlUtil;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.view.pagerindicater.ImagePageIndicator;

public class MultiImageActivity extends ImagePageFatherActivity {

	private HListImageAdapter hAdapter;
	/**
	 * The group being shown; read before super.onCreate so it is set when the parent's setup runs.
	 */
	ImageInfo bean;

	SingleImageActivity.Type from_type;

	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the parent's onCreate already sees pull-to-refresh
		// disabled.
		mode = PullToRefreshBase.Mode.DISABLED;
		bean = getIntent().getParcelableExtra("bean");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		findViewById(R.id.selector_layout).setVisibility(View.VISIBLE);
		selecter = (ImagePageIndicator) findViewById(R.id.selector);
		selecter.setOnPageChangeListener(this);
		selecter.setVisibility(View.VISIBLE);
		selecter.setViewPager(main_viewpager);
		// Favorites are kept per group. Before saving, the group bean takes the current page's
		// thumb and image URLs; before the pages have come it keeps its own. Deleting removes the
		// whole group.
		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isFavoriteImage = favoriteDBHelper
						.isFavoriteGroup(bean.group_id);
				if (!isFavoriteImage) {
					if (!data.isEmpty()) {
						bean.thumb_pic = data.get(
								main_viewpager.getCurrentItem()).thumb_pic;
						bean.url_img = data.get(
								main_viewpager.getCurrentItem()).url_img;
					}
					favoriteDBHelper.saveFavoriteImage(bean);
				} else {
					favoriteDBHelper.deleteFavoriteGroup(bean.group_id);
				}
				setFavoriteImage(favoriteDBHelper.isFavoriteGroup(bean.group_id));
			}
		});

		// While the finger is down or moving, shows the pressed icon, filled for a favorite group.
		// On any other action it restores the normal icon and toggles the favorite, at most once
		// per 500 ms counted from lastTouch. Returning true consumes every event.
		hander_favorite.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {

				boolean isFavoriteImage = favoriteDBHelper
						.isFavoriteGroup(bean.group_id);

				if (e.getAction() == MotionEvent.ACTION_DOWN
						|| e.getAction() == MotionEvent.ACTION_MOVE) {
					if (isFavoriteImage) {
						hander_favorite
								.setImageResource(R.drawable.icon_main_biglike1_p);
					} else {
						hander_favorite
								.setImageResource(R.drawable.icon_main_biglike_p);
					}
				} else {
					if (isFavoriteImage) {
						hander_favorite
								.setImageResource(R.drawable.icon_main_biglike1_n);
					} else {
						hander_favorite
								.setImageResource(R.drawable.icon_main_biglike_n);
					}
					if (System.currentTimeMillis() - lastTouch > 500) {
						if (!isFavoriteImage) {
							if (!data.isEmpty()) {
								bean.thumb_pic = data.get(
										main_viewpager.getCurrentItem()).thumb_pic;
								bean.url_img = data.get(
										main_viewpager.getCurrentItem()).url_img;
							}
							favoriteDBHelper.saveFavoriteImage(bean);
						} else {
							favoriteDBHelper.deleteFavoriteGroup(bean.group_id);
						}
						setFavoriteImage(favoriteDBHelper
								.isFavoriteGroup(bean.group_id));
						lastTouch = System.currentTimeMillis();
					}
				}

				return true;
			}
		});
	}

	protected void setTopButton() {
		// A "from" extra gives a close icon, otherwise a back icon; the parent's setTopButton runs
		// after the icon is chosen.
		from_type = (SingleImageActivity.Type) getIntent().getSerializableExtra("from");
		if (from_type != null) {
			top_button.setImageResource(R.drawable.bg_close_click);
		} else {
			top_button.setImageResource(R.drawable.bg_back_click);
		}
		super.setTopButton();
	}

	@Override
	public void onPageSelected(int position) {
		// Does not call super; the item comes from the adapter's list at the selected position.
		setImageInfo(adapter.data.get(position));
	}

	@Override
	public void getData() {
		// No page number is sent; the group comes in one request keyed by group_id.
		GetGroupImageRequestBean bean = new GetGroupImageRequestBean();
		bean.group_id = this.bean.group_id;
		Gson gson = new Gson();
		NetworkAccess.getInstance(this).dataLoad(
				UrlUtil.URL_a_getImage_byGroup, UrlUtil.URL_c,
				gson.toJson(bean), this);
	}

	@Override
	protected void setImageTypeInfo(ImageInfo bean) {
		String area_id = bean.area_id;
		// The area icon shows only for a real area, one that is non-empty and not "0", and only
		// when the screen was not opened from an Area list: area_id "3" from a Type list shows it,
		// and from an Area list hides it.
		if (!TextUtils.isEmpty(area_id)
				&& !"0".equals(area_id)
				&& getIntent().getSerializableExtra("from") != SingleImageActivity.Type.Area) {
			type.setVisibility(View.VISIBLE);
			setAreaIcon(area_id);
		} else {
			type.setVisibility(View.GONE);
		}
	}

	@Override
	public void setImageInfo(ImageInfo bean) {
		// Only the content follows the selected page; the title, favorite state and area come from
		// the group bean, so they stay the same on every page.
		title.setText(this.bean.title);
		content.setText(bean.content);
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		setFavoriteImage(FavoriteDBHelper.getDBHelperInstance(c)
				.isFavoriteGroup(this.bean.group_id));
		setImageTypeInfo(this.bean);
	}

	@Override
	public void processData(String json) {
		ColumnDetail columnDetail = null;
		try {
			columnDetail = GsonUtils.json2bean(json, ColumnDetail.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the paged screens, a failed or unparsable reply only shows a toast; netError is
		// not called and data is left as it is.
		if (columnDetail != null && columnDetail.data != null
				&& columnDetail.err_code.equals("0")) {
			for (ImageInfo columnItemDetail : columnDetail.data.contents) {
				if (TextUtils.isEmpty(columnItemDetail.group_id))
					columnItemDetail.group_id = columnItemDetail.img_id;
				data.add(columnItemDetail);
			}
			notifyUI();
		} else {
			Toast.makeText(getApplicationContext(), "没有数据了", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void notifyUI() {
		super.notifyUI();
		selecter.notifyDataSetChanged();
		// Opens the bottom drawer once items have arrived, if it is closed.
		if (!bottom_drawer.isOpened()) {
			bottom_drawer.animateOpen();
		}
	}
}
