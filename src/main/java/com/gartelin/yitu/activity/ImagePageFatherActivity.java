/*
 * Shows a full-screen, swipeable pager of images, with a title, scrollable text, favorite toggle,
 * download, share and a category, area or group link for the page on screen. onCreate wires the
 * views, sharing and databases, then calls getData; an answer reaches dataCallBack, which hands
 * the json to processData, or netError. notifyUI copies the activity's data list into the
 * adapter's list, which is what the pages and buttons read, and then jumps to now_position.
 * setImageInfo refreshes the bottom texts and icons when the page changes, when the list is
 * reloaded and on resume. page_index and mode steer what the pull gestures ask for.
 */
package com.gartelin.yitu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.ImagePagerAdapter;
import com.gartelin.yitu.adapter.ImagePagerAdapter.OnImageLoadingListener;
import com.gartelin.yitu.bean.AreaInfoBean;
import com.gartelin.yitu.bean.GetAreaImageRequestBean;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.database.CacheDBHelper;
import com.gartelin.yitu.database.FavoriteDBHelper;
import com.gartelin.yitu.http.InterfaceUtil.DataCallBack;
import com.gartelin.yitu.http.InterfaceUtil.ImageStatus;
import com.gartelin.yitu.http.InterfaceUtil.ImgCallBack;
import com.gartelin.yitu.http.NetworkAccess;
import com.gartelin.yitu.http.UrlUtil;
import com.gartelin.yitu.interfaces.NotifyGetData;
import com.gartelin.yitu.interfaces.ShareMediaProxy;
import com.gartelin.yitu.saveimage.SaveImageTask;
import com.gartelin.yitu.share.ShareTool;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.ToastManager;
import com.gartelin.yitu.view.MySlidingDrawer;
import com.gartelin.yitu.view.pagerindicater.ImagePageIndicator;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The activity is itself the listener for the pager, pull-to-refresh, drawer, network answers,
 * image loading and share media, so all of these callbacks run against the fields below.
 */
public class ImagePageFatherActivity extends BaseActivity implements OnRefreshListener2<ViewPager>,
		OnPageChangeListener, DataCallBack, OnClickListener, OnDrawerOpenListener, OnDrawerCloseListener,
		NotifyGetData, OnImageLoadingListener, ShareMediaProxy,OnDrawerScrollListener {

	/**
	 * Holds this activity as a Context; it is set first in onCreate because the adapter and the
	 * later views are built with it.
	 */
	protected Context c;
	protected View left_drawer_view;
	protected ImagePageIndicator selecter;
	/**
	 * Pull directions that are allowed; both pull handlers check it, and notifyUI puts it back on
	 * the pager when the two differ.
	 */
	protected Mode mode = Mode.BOTH;

	protected ViewPager main_viewpager;
	protected PullToRefreshViewPager main_re_viewpager;

	// 分享
	protected UMSocialService mController = null;

	/**
	 * Items gathered from answers; the pages show them only after notifyUI copies them into the
	 * adapter's own list.
	 */
	protected ArrayList<ImageInfo> data = new ArrayList<ImageInfo>();
	// 上拉加载时页码 + 1 取得下一页的数据
	protected int page_index = 1;
	// 当前的类型
	protected ImageState state = ImageState.SINGER;
	// 关于Adapter
	protected ImagePagerAdapter adapter = null;
	// viewpager_drawer
	protected MySlidingDrawer bottom_drawer;
	protected View bottom_drawer_handler, bottom_drawer_content;

	protected View download, share, favorite, top_left;
	protected RelativeLayout type;
	protected ImageView favorite_image, multi_pic;

	/**
	 * Assigned first in initDB, so it is set even when the cache DAO lookup after it throws.
	 */
	protected FavoriteDBHelper favoriteDBHelper;
	protected Dao<ImageInfo, String> cache_dao;
	protected Dao<ImageInfo, String> favorite_dao;

	protected ProgressBar loading_progressbar;

	/**
	 * Time of the last favorite toggle from the drawer handle icon; releases within 500 ms of it
	 * change nothing.
	 */
	protected long lastTouch = 0;
	/**
	 * True between onPause and onResume.
	 */
	protected boolean ispause = false;
	protected TextView title, content;
	protected ImageView hander_favorite, top_button;

	public enum ImageState {
		SINGER, TYPE, GROUP, MULTI
	};

	@Override
	public void onPause() {
		super.onPause();
		ispause = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		ispause = false;
		// The adapter's list is empty before the first answer and after a failed load, and get()
		// on an empty list would throw.
		if (!adapter.data.isEmpty()) {
			setImageInfo(adapter.data.get(main_viewpager.getCurrentItem()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		c = this;
		super.onCreate(savedInstanceState);
		// Start page from the launching intent, 0 if absent; it is only applied when notifyUI runs
		// after data arrives.
		now_position = getIntent().getIntExtra("position", 0);
		setContentView(R.layout.father_layout);
		// Views come first because the adapter, the share callbacks and the answers to getData all
		// touch them.
		initViews();
		initShare();
		initDB();
		getData();
	}

	// The pager draws its own top button and bottom drawer over the image
	@Override
	protected boolean needsFullScreen() {
		return true;
	}

	protected void initViews() {
		// 左边按钮
		top_left = findViewById(R.id.left_title_layout);
		// bottom_drawer
		bottom_drawer = (MySlidingDrawer) findViewById(R.id.bottom_drawer);
		bottom_drawer_handler = findViewById(R.id.handle_view);
		bottom_drawer_content = findViewById(R.id.content_view);
		bottom_drawer_content.setOnClickListener(this);
		bottom_drawer.setOnDrawerCloseListener(this);
		bottom_drawer.setOnDrawerOpenListener(this);
		bottom_drawer.setOnDrawerScrollListener(this);

		// ViewPager
		main_re_viewpager = (PullToRefreshViewPager) findViewById(R.id.main_re_viewpager);
		main_re_viewpager.setMode(mode);
		main_re_viewpager.setOnRefreshListener(this);
		main_viewpager = main_re_viewpager.getRefreshableView();
		main_viewpager.setOnPageChangeListener(this);
		adapter = new ImagePagerAdapter(c, data, this);
		main_viewpager.setAdapter(adapter);

		// 各个模块
		download = findViewById(R.id.download);
		download.setOnClickListener(this);
		share = findViewById(R.id.share);
		share.setOnClickListener(this);
		favorite = findViewById(R.id.favorite);
		favorite.setOnClickListener(this);

		type = (RelativeLayout) findViewById(R.id.type_layout);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		content.setOnClickListener(this);

		top_button = (ImageView) findViewById(R.id.top_button);
		setTopButton();

		favorite_image = (ImageView) findViewById(R.id.favorite_image);
		multi_pic = (ImageView) findViewById(R.id.multi_pic);

		loading_progressbar = (ProgressBar) findViewById(R.id.progress_horizontal);

		hander_favorite = (ImageView) findViewById(R.id.hander_favorite);

		adapter.hide_views = new View[] { bottom_drawer, top_left };
		adapter.setOnImageLoadingListener(this);

		bottom_drawer.setHandleId(R.id.handler_layout);
		bottom_drawer.setTouchableIds(new int[] { R.id.hander_favorite });
		// Down and move show the pressed drawable; any other action (up or cancel) shows the
		// released drawable and toggles the favorite. The toggle is then re-read from the database
		// by setFavoriteImage, so the icons end up showing the stored state, not the one drawn
		// just above. Returning true consumes every touch on this icon.
		hander_favorite.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				ImageInfo bean = adapter.data.get(main_viewpager.getCurrentItem());
				boolean isFavoriteImage = favoriteDBHelper.isFavoriteImage(bean);
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					if (isFavoriteImage) {
						hander_favorite.setImageResource(R.drawable.icon_main_biglike1_p);
					} else {
						hander_favorite.setImageResource(R.drawable.icon_main_biglike_p);
					}
				} else {
					if (isFavoriteImage) {
						hander_favorite.setImageResource(R.drawable.icon_main_biglike1_n);
					} else {
						hander_favorite.setImageResource(R.drawable.icon_main_biglike_n);
					}
					// For example, releases at 1000 ms and 1300 ms toggle once: the second gap of
					// 300 ms is not above 500.
					if (System.currentTimeMillis() - lastTouch > 500) {
						if (!isFavoriteImage) {
							favoriteDBHelper.saveFavoriteImage(bean);
						} else {
							favoriteDBHelper.deleteFavoriteImage(bean);
						}
						setFavoriteImage(favoriteDBHelper.isFavoriteImage(bean));
						lastTouch = System.currentTimeMillis();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Kept apart from initViews so the back button's action can be replaced; here it behaves like
	 * the system back key.
	 */
	protected void setTopButton() {
		top_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	protected void initShare() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		ShareTool.initShare(this, mController);
	}

	protected void initDB() {
		try {
			// These assignments run in order inside one try, so a SQLException leaves every field
			// after the failing call null and is only printed.
			this.favoriteDBHelper = FavoriteDBHelper.getDBHelperInstance(c);
			this.cache_dao = CacheDBHelper.getDBHelperInstance(c).getCacheDao();
			this.favorite_dao = favoriteDBHelper.getFavoriteDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 刷新 **/

	public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
		if (mode == Mode.BOTH || mode == Mode.PULL_FROM_START) {
			// Pull-down restarts from page 1 and drops the loaded items; the adapter shows them, and
			// the buttons act on them, until an answer comes. Pull-up keeps them and asks for the
			// next page.
			page_index = 1;
			data.clear();
			getData();
		}
	}

	public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
		if (mode == Mode.BOTH || mode == Mode.PULL_FROM_END) {
			// The page number is raised before the request, so after page 1 a pull-up asks for
			// page 2 and keeps what is loaded.
			page_index++;
			getData();
		}
	}

	// 监听页面
	public void onPageScrollStateChanged(int position) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Runs on every scroll step, so the text of the page being reached starts at its first
		// line.
		content.scrollTo(0, 0);
	}

	int now_position = 0;

	public void onPageSelected(int position) {
		// Kept so notifyUI can return to this page and the loading callbacks know which page is on
		// screen.
		now_position = position;
		setImageInfo(adapter.data.get(position));
		title.startAnimation(AnimationUtils.loadAnimation(c, R.anim.text_in));
		content.startAnimation(AnimationUtils.loadAnimation(c, R.anim.text_in));
	}

	/** Data **/
	public void getData() {

	}

	// 返回数据
	public void dataCallBack(boolean isSuccess, String json) {
		// isSuccess is not checked here; processData gets the json either way, after the pull
		// indicator is closed.
		main_re_viewpager.onRefreshComplete();
		processData(json);
	}

	// netError
	public void netError() {
		main_re_viewpager.onRefreshComplete();
		// With nothing on screen, the adapter is switched to its error display; with pages loaded
		// they stay and only a toast is shown.
		if (adapter.data.isEmpty()) {
			adapter.isNetError = true;
			adapter.notifyDataSetChanged();
		} else {
			ToastManager.show(c, "网络不给力");
		}
	}

	// 由于Json解析的方式并不是完全一样的 有的是从list获取标题和图片 有的是从一个json字符串获取等其他的方式
	// 因此这里的json解析留给子类去完成
	public void processData(String json) {

	}

	// 设置图片的类型：组图、专区或类别
	protected void setImageTypeInfo(ImageInfo bean) {
		// Three cases: a non-empty group_count other than "0" gives the multi-image link;
		// otherwise a non-empty area_id other than "0" gives the area logo; otherwise a category
		// icon. For example, group_count "0" with area_id "12" takes the area branch.
		type.removeAllViews();
		type.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(bean.group_count) || "0".equals(bean.group_count)) {
			if (TextUtils.isEmpty(bean.area_id) || "0".equals(bean.area_id)) {
				multi_pic.setVisibility(View.GONE);
				// 类别
				ImageView icon = new ImageView(c);
				String type_name = bean.type_name;
				// type_name is matched against string resources; with no match the icon stays
				// without an image but is still added and clickable.
				if (type_name.equals(getString(R.string.art))) {
					icon.setImageResource(R.drawable.bg_art_click);
				} else if (type_name.equals(getString(R.string.car))) {
					icon.setImageResource(R.drawable.bg_car_click);
				} else if (type_name.equals(getString(R.string.entertainment))) {
					icon.setImageResource(R.drawable.bg_entertainment_click);
				} else if (type_name.equals(getString(R.string.fashion))) {
					icon.setImageResource(R.drawable.bg_fashion_click);
				} else if (type_name.equals(getString(R.string.life))) {
					icon.setImageResource(R.drawable.bg_life_click);
				} else if (type_name.equals(getString(R.string.military))) {
					icon.setImageResource(R.drawable.bg_military_click);
				} else if (type_name.equals(getString(R.string.prettygirl))) {
					icon.setImageResource(R.drawable.bg_prettygirl_click);
				} else if (type_name.equals(getString(R.string.sport))) {
					icon.setImageResource(R.drawable.bg_sport_click);
				} else if (type_name.equals(getString(R.string.travel))) {
					icon.setImageResource(R.drawable.bg_travel_click);
				} else if (type_name.equals(getString(R.string.world))) {
					icon.setImageResource(R.drawable.bg_world_click);
				}
				type.addView(icon);
				type.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The item is read when the click happens, so it is the page shown then,
						// not the bean passed in.
						startActivity(new Intent(c, ColumnActivity.class).putExtra("type_name",
								adapter.data.get(main_viewpager.getCurrentItem()).type_name));
					}
				});
			} else {
				// 专区
				multi_pic.setVisibility(View.GONE);
				// The area logo is added asynchronously. Until the reply arrives, the cleared
				// layout stays empty, and a reply for a page no longer shown is dropped.
				setAreaIcon(bean.area_id);
			}
		} else {
			multi_pic.setVisibility(View.VISIBLE);
			TextView text = new TextView(c);
			text.setText("查看多图");
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			text.setTextColor(getResources().getColor(R.color.text_click));
			type.addView(text);
			type.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The current item is put into the intent as the "bean" extra at click time.
					startActivity(new Intent(c, MultiImageActivity.class).putExtra("bean",
							adapter.data.get(main_viewpager.getCurrentItem())));
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 设置授权回调
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** onClick **/
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			ShareTool.showShareUI(this, mController, this);
			break;
		case R.id.download:
			// Each save runs on the shared thread pool, so several downloads can run in parallel;
			// the URL is taken from the page on screen.
			new SaveImageTask(this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, adapter.data.get(main_viewpager.getCurrentItem()).url_img);
			break;
		case R.id.favorite:
			ImageInfo bean = adapter.data.get(main_viewpager.getCurrentItem());
			// Same toggle as the handle icon, but with no 500 ms gap check; the state is read back
			// from the database afterwards for the icons.
			boolean isFavoriteImage = favoriteDBHelper.isFavoriteImage(bean);
			if (!isFavoriteImage) {
				favoriteDBHelper.saveFavoriteImage(bean);
			} else {
				favoriteDBHelper.deleteFavoriteImage(bean);
			}
			setFavoriteImage(favoriteDBHelper.isFavoriteImage(bean));
			break;

		case R.id.content:
			// Tapping the text closes an open drawer; on a closed drawer the tap does nothing.
			if (bottom_drawer.isOpened()) {
				bottom_drawer.animateClose();
			}
			break;

		}
	}

	/** setFavoriteImage **/
	public void setFavoriteImage(boolean isFavorite) {
		// Keeps both favorite icons, the one in the drawer content and the one on the handle, in
		// step.
		if (isFavorite) {
			favorite_image.setImageResource(R.drawable.bg_hasfavorite_click);
			hander_favorite.setImageResource(R.drawable.icon_main_biglike1_n);
		} else {
			favorite_image.setImageResource(R.drawable.bg_favorite_click);
			hander_favorite.setImageResource(R.drawable.icon_main_biglike_n);
		}
	}

	/** Area **/
	public void setAreaIcon(final String id) {
		// The page that asks; a reply that comes once another page is shown, or once a logo is
		// there, is dropped.
		final ImageInfo asking = adapter.data.get(main_viewpager.getCurrentItem());

		GetAreaImageRequestBean bean = new GetAreaImageRequestBean();

		bean.area_id = id;

		Gson gson = new Gson();

		// The request body is the JSON of a GetAreaImageRequestBean with only area_id set; the
		// network error callback is left empty.
		NetworkAccess.getInstance(this).dataLoad(UrlUtil.URL_a_areaList, UrlUtil.URL_c, gson.toJson(bean), new DataCallBack() {
			public void netError() {
			}

			public void dataCallBack(boolean isSuccess, String json) {
				if (isSuccess) {
					AreaInfoBean bean = null;
					try {
						// A reply that does not parse leaves bean null, which the check below
						// turns into no logo.
						bean = GsonUtils.json2bean(json, AreaInfoBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The logo is added only for a parsed reply with data and err_code "0", to the
					// empty layout of the page that asked. Network errors and other codes leave the
					// layout empty.
					if (bean != null && bean.data != null && bean.err_code.equals("0")
							&& adapter.data.indexOf(asking) == main_viewpager.getCurrentItem() && type.getChildCount() == 0) {
						final AreaInfoBean.AreaInfo info = bean.data;

						ImageView logo = new ImageView(c);
						// The logo box is sized from dimension resources and the image is scaled
						// to fit inside it without cropping.
						logo.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(
								R.dimen.kaka_80_dip), (int) getResources().getDimension(R.dimen.kaka_30_dip)));
						logo.setScaleType(ScaleType.CENTER_INSIDE);
						type.addView(logo);

						type.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// The parsed area data and the id that was asked for both go to
								// the area screen.
								startActivity(new Intent(c, AreaActivity.class).putExtra("area_data", info).putExtra(
										"area_id", id));
							}
						});

						type.setVisibility(View.VISIBLE);
						// The logo image is loaded straight into the view; its callbacks do
						// nothing here.
						NetworkAccess.getInstance(c).imageLoad(info.logo_img_url, logo, new ImgCallBack() {
							public void imgCallBack(String url, boolean status, Object object, ImageStatus imagestatus) {
							};

							public void imgLoading(String url, int now, int total) {
							}
						});
					}
				}
			}
		});
	}

	// 更新UI
	public void notifyUI() {
		// A successful reload clears the error display before the new list is shown.
		if (adapter.isNetError) {
			adapter.isNetError = false;
		}
		// The adapter's list is rebuilt from data, so items are replaced, not appended twice.
		adapter.data.clear();
		adapter.data.addAll(data);
		adapter.notifyDataSetChanged();
		if (main_re_viewpager.getMode() != mode) {
			main_re_viewpager.setMode(mode);
		}
		// If now_position already equals the current item, ViewPager fires no onPageSelected, so
		// the texts are set explicitly on the next lines, when there is a page to show.
		main_viewpager.setCurrentItem(now_position);
		if (!adapter.data.isEmpty()) {
			setImageInfo(adapter.data.get(main_viewpager.getCurrentItem()));
		}
		main_re_viewpager.onRefreshComplete();
	}

	/** setTitleAndContent **/
	public void setImageInfo(ImageInfo bean) {
		title.setText(bean.title);
		content.setText(bean.content);
		// Makes long text scrollable inside its own view; onPageScrolled and onDrawerOpened reset
		// it to the top.
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Reads the favorite state through the helper's shared instance rather than the
		// favoriteDBHelper field.
		setFavoriteImage(FavoriteDBHelper.getDBHelperInstance(c).isFavoriteImage(bean));
		setImageTypeInfo(bean);
	}

	@Override
	public void onDrawerClosed() {
	}

	@Override
	public void onDrawerOpened() {
		// Each opening of the drawer shows the text from its first line.
		content.scrollTo(0, 0);
	}

	@Override
	public void OnImageLoading(String url, ImageStatus imagestatus, int position) {
		// The entry for now_position is read, not the given position, so the bar follows only the
		// page on screen; a page next to it starting to load does not show it.
		if (adapter.loadStatus.get(now_position) == ImageStatus.START) {
			loading_progressbar.setVisibility(View.VISIBLE);
			loading_progressbar.setProgress(0);
		} else {
			loading_progressbar.setVisibility(View.GONE);
		}
	}

	@Override
	public void imgLoading(String url, int now, int total) {
		// A late update after the list came back shorter, or empty, is for no page shown.
		if (now_position < adapter.data.size() && url.equals(adapter.data.get(now_position).url_img)) {
			// For example, 256 of 1024 bytes gives 25.0, and the bar moves to 25.
			float p = ((float) now / total) * 100;
			// The bar only moves forward, so an update that arrives late cannot pull it back.
			if (p > loading_progressbar.getProgress())
				loading_progressbar.setProgress((int) p);
		}
	}

	/**
	 * Supplies the image to share; loadImageSync blocks the calling thread until the bitmap for
	 * the current page is loaded or read from cache.
	 */
	public UMediaObject getShareMedia(SHARE_MEDIA type) {

		ImageInfo bean = adapter.data.get(main_viewpager.getCurrentItem());

		Bitmap bm = ImageLoader.getInstance().loadImageSync(bean.url_img, NetworkAccess.getInstance(c).getDefaultOption());

		UMImage image = new UMImage(c, bm);
		image.setTitle(bean.title);

		return image;
	}

	@Override
	public void onScrollEnded() {

	}

	@Override
	public void onScrollStarted() {
		// At the start of a drawer drag, the handle's favorite icon scales in if the drawer is
		// open and scales out and hides if it is closed.
		if (bottom_drawer.isOpened()) {
			hander_favorite.setVisibility(View.VISIBLE);
			hander_favorite.startAnimation(AnimationUtils.loadAnimation(c, R.anim.scale_in));
		} else {
			hander_favorite.setVisibility(View.GONE);
			hander_favorite.startAnimation(AnimationUtils.loadAnimation(c, R.anim.scale_out));
		}
	}
}
