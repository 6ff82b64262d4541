package com.gartelin.onepicture;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.activity.AboutUsActivity;
import com.gartelin.onepicture.adapter.ErrorPageAdapter;
import com.gartelin.onepicture.adapter.ViewPagerAdapter;
import com.gartelin.yitu.bean.AllListRequestInfo;
import com.gartelin.onepicture.bean.ColumnCenter;
import com.gartelin.onepicture.bean.ColumnDetail;
import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.database.CacheDBHelper;
import com.gartelin.onepicture.database.FavoriteDBHelper;
import com.gartelin.onepicture.http.InterfaceUtil;
import com.gartelin.onepicture.http.NetworkAccess;
import com.gartelin.onepicture.http.UrlUtil;
import com.gartelin.onepicture.interfaces.OnCacheFileChangeListener;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.onepicture.saveimage.SaveImageTask;
import com.gartelin.onepicture.service.CacheService;
import com.gartelin.onepicture.share.ShareTool;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.Logger;
import com.gartelin.yitu.util.SharePreference;
import com.gartelin.yitu.view.MySlidingDrawer;
import com.gartelin.onepicture.util.Values;
import com.gartelin.yitu.R;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a paged, pull-to-refresh image viewer with a left menu drawer and a bottom action
 * drawer. It receives cache progress from CacheService.
 */
public class MainActivity extends FragmentActivity implements OnCacheFileChangeListener
{
	/** DrawerLayout */
	private DrawerLayout mDrawerLayout;
	/** 左侧抽屉布局 */
	private LinearLayout left_drawer;
	/** 左侧抽屉布局 全部分类 */
	private LinearLayout ll_allfenlei;
	/** 所有图片缓存 */
	private RelativeLayout ll_cache_all;
	private TextView cache_all_text;
	private ImageView cancel_cache;
	/** 清空图片缓存 */
	private LinearLayout ll_clear_cache;
	/** 收藏的图片 */
	private LinearLayout ll_favorite;
	/** 反馈信息 */
	private LinearLayout ll_feedback;
	/** 软件说明 */
	private LinearLayout ll_about;
	/** 功能介绍 */
	private LinearLayout ll_help;
	/** 标题分类布局 */
	private ImageView ll_title_fenlei;
	/** 打开左侧抽屉按钮 */
	private ImageView iv_topicon;
	/** 展开底部抽屉布局 */
	private LinearLayout bottom_handle;
	/** 底部抽屉提示按钮 */
	private RelativeLayout ib_icon;
	/** 底部抽屉 */
	private MySlidingDrawer bottom_drawer;
	private ImageView iv_icon;
	private RelativeLayout tv_download;
	private RelativeLayout tv_saveinfo;
	private RelativeLayout tv_share;
	private TextView tv_content;
	private TextView tv_title;
	private ImageView tv_image;
	private LinearLayout ib_bottom_fenlei;
	private ImageView download_image;
	private TextView download_text;
	private ImageView favorite_image;
	private TextView favorite_text;
	private ImageView share_image;
	private TextView share_text;
	private ViewPagerAdapter adapter;
	private boolean flagScroll = false;
	// viewpager相关
	private PullToRefreshViewPager re_vp_main_content;
	private PullToRefreshViewPager re_vp_main_error_content;
	private ViewPager vp_main_content;
	private ViewPager vp_main_error_content;
	/** 服务器上获取的原始列表数据 */
	private List<ColumnCenter.ColumnItem> columnItemList = new ArrayList<ColumnCenter.ColumnItem>();
	/** 服务器端返回图片列表信息 */
	private List<ColumnItemDetail> columnItemDetailList = new ArrayList<ColumnItemDetail>();
	private Dao<ColumnItemDetail, String> favorite_dao = null;
	private Dao<ColumnItemDetail, String> cache_dao = null;
	private UMSocialService mController = null;
	// 请求参数
	private int pageIndex = 1;
	private String type_name = "";
	private CacheService.CacheBinder mBinder;
	private ServiceConnection connection;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// mBinder stays null until onServiceConnected runs and is set back to null on disconnect.
		// The cache, cancel and clear handlers call it directly. onDestroy unbinds.
		bindService(new Intent(this, CacheService.class), connection = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				mBinder =null;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				Logger.d("onServiceConnected", "onServiceConnected");
				mBinder = (CacheService.CacheBinder) service;
				if(mBinder!=null){
					// Registers this activity so the service's progress reaches onFileCreate.
					mBinder.setOnCacheFileChangeListener(MainActivity.this);
				}
			}
		}, BIND_AUTO_CREATE);
		// Order matters. initContent passes bottom_drawer (set in init) to the adapter, initData
		// uses the pagers from initContent, and initClick uses ll_title_fenlei from initContent.
		init();
		initContent();
		initData();
		initClick();
		// Show the last saved first page right away. With no saved value the default is "", and if
		// parsing fails or yields no usable data nothing is added.
		String result = SharePreference.getInstance(this).readString(
				Values.ColumnDetailResult, "");
		processDetailData(result);
	}

	private void init()
	{
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		left_drawer = (LinearLayout) findViewById(R.id.left_drawer);
		/** 拦截抽屉上的触摸，避免点到下面的控件 */
		left_drawer.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		ll_allfenlei = (LinearLayout) findViewById(R.id.ll_allfenlei);
		ll_allfenlei.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MainActivity.this,
						ColumnActivity.class));
			}
		});
		ll_cache_all = (RelativeLayout) findViewById(R.id.cache_all);
		ll_cache_all.setOnClickListener(new View.OnClickListener()
		{
			
			
			@Override
			public void onClick(View v)
			{
				// Starting a cache run resets the shown progress and disables this button until
				// completion or cancel, so a second run cannot be started over the first.
				cache_progress = 0;
				cache_all_text.setText("已缓存" + (int) cache_progress + "%");
				ll_cache_all.setClickable(false);
				cancel_cache.setVisibility(View.VISIBLE);
				mBinder.onStart(columnItemDetailList);
			}
		});
		ll_clear_cache = (LinearLayout) findViewById(R.id.clear_cache);
		cache_all_text = (TextView) findViewById(R.id.cache_all_text);
		cancel_cache = (ImageView) findViewById(R.id.cancel_cache);
		cancel_cache.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				cache_progress = 0;
				cache_all_text.setText("缓存所有图片");
				cancel_cache.setVisibility(View.GONE);
				ll_cache_all.setClickable(true);
				mBinder.onCancel();
			}
		});
		ll_clear_cache.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A running cache job is cancelled first, so it is stopped before the disk,
				// memory, bitmap and database caches are emptied.
				if(GarteLinYiTuApp.isCacheing)
				{
					cache_progress = 0;
					cache_all_text.setText("缓存所有图片");
					cancel_cache.setVisibility(View.GONE);
					ll_cache_all.setClickable(true);
					mBinder.onCancel();
				}
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				SaveImageHelper.clearBitmapCache();
				CacheDBHelper.getDBHelperInstance(MainActivity.this)
						.clearCacheDB();
				Toast.makeText(MainActivity.this, "已清空所有缓存",
						Toast.LENGTH_SHORT).show();
			}
		});
		ll_favorite = (LinearLayout) findViewById(R.id.favorite);
		ll_favorite.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MainActivity.this,
						FavoriteActivity.class));
			}
		});
		ll_feedback = (LinearLayout) findViewById(R.id.feedback);
		ll_about = (LinearLayout) findViewById(R.id.about);
		ll_about.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
			}
		});
		ll_help = (LinearLayout) findViewById(R.id.help);

		bottom_drawer = (MySlidingDrawer) findViewById(R.id.slidingdrawer);
		bottom_drawer.setHandleId(R.id.ib_icon);
		bottom_drawer.setTouchableIds(new int[]
		{ R.id.tv_download, R.id.tv_saveinfo, R.id.tv_share });
		bottom_handle = (LinearLayout) findViewById(R.id.handle);
		ib_icon = (RelativeLayout) findViewById(R.id.ib_icon);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		favorite_image = (ImageView) findViewById(R.id.saveinfo_image);
		download_image = (ImageView) findViewById(R.id.download_image);
		share_image = (ImageView) findViewById(R.id.share_image);
		favorite_text = (TextView) findViewById(R.id.saveinfo_text);
		download_text = (TextView) findViewById(R.id.download_text);
		share_text = (TextView) findViewById(R.id.share_text);
		// 触发整个控件的点击事件
		tv_download = (RelativeLayout) findViewById(R.id.tv_download);
		tv_saveinfo = (RelativeLayout) findViewById(R.id.tv_saveinfo);
		tv_share = (RelativeLayout) findViewById(R.id.tv_share);

		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_image = (ImageView) findViewById(R.id.tv_image);
		ib_bottom_fenlei = (LinearLayout) findViewById(R.id.ib_bottom_fenlei);

		bottom_drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
		{

			@Override
			public void onDrawerOpened()
			{
				iv_icon.setImageResource(R.drawable.bg_slide_down_click);
			}
		});

		bottom_drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
		{

			@Override
			public void onDrawerClosed()
			{
				iv_icon.setImageResource(R.drawable.bg_slide_up_click);
			}
		});

		mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		ShareTool.initShare(this, mController);
		// If either DAO lookup throws, the exception is only logged. favorite_dao is fetched
		// first, so a failure there also leaves cache_dao null.
		if (favorite_dao == null)
		{
			try
			{
				favorite_dao = FavoriteDBHelper.getDBHelperInstance(
						MainActivity.this).getColumnItemDetailDao();
				cache_dao = CacheDBHelper.getDBHelperInstance(MainActivity.this)
						.getColumnItemDetailDao();
			}
			catch (SQLException e)
			{
				Logger.e(MainActivity.class.getSimpleName(), e);
				e.printStackTrace();
			}
		}
	}

	private void initContent()
	{
		ll_title_fenlei = (ImageView) findViewById(R.id.ll_title_fenlei);
		iv_topicon = (ImageView) findViewById(R.id.iv_topicon);
		re_vp_main_content = (PullToRefreshViewPager) findViewById(R.id.vp_main_content);
		re_vp_main_error_content = (PullToRefreshViewPager) findViewById(R.id.vp_main_error_content);
		vp_main_content = re_vp_main_content.getRefreshableView();
		vp_main_error_content = re_vp_main_error_content.getRefreshableView();
		PullToRefreshBase.OnRefreshListener2<ViewPager> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ViewPager>()
		{

			/**
			 * You need to make sure to call
			 * {@link PullToRefreshBase#onRefreshComplete()} when the refresh
			 * has actually finished.
			 * 
			 * @param refreshView
			 *            View which called this method.
			 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				// A pull-down restarts from page 1. Both lists are emptied before reloading, and
				// the adapter holds this same list instance, so it is told at once and shows the
				// new data after the next notifyDataSetChanged.
				pageIndex = 1;
				columnItemList.clear();
				columnItemDetailList.clear();
				adapter.notifyDataSetChanged();
				initData();
			}

			/**
			 * You need to make sure to call
			 * {@link PullToRefreshBase#onRefreshComplete()} when the refresh
			 * has actually finished.
			 * 
			 * @param refreshView
			 *            View which called this method.
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				// The page is advanced before the request; the failure paths in
				// getColumnDetailData step it back.
				pageIndex++;
				initData();
			}
		};
		re_vp_main_content.setOnRefreshListener(onRefreshListener);
		re_vp_main_error_content.setPullToRefreshEnabled(false);
		adapter = new ViewPagerAdapter(getSupportFragmentManager(),
				MainActivity.this, columnItemDetailList, new View[]
				{ bottom_drawer, ll_title_fenlei, iv_topicon });
		vp_main_content.setAdapter(adapter);
		vp_main_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			/**
			 * This method will be invoked when a new page becomes selected.
			 * Animation is not necessarily complete.
			 * 
			 * @param position
			 *            Position index of the new selected page.
			 */
			@Override
			public void onPageSelected(int position)
			{
				setImageInfo(columnItemDetailList.get(position));
				setFavoriteButton(isFavoriteImage(columnItemDetailList
						.get(vp_main_content.getCurrentItem())));
			}

			/**
			 * This method will be invoked when the current page is scrolled,
			 * either as part of a programmatically initiated smooth scroll or a
			 * user initiated touch scroll.
			 * 
			 * @param position
			 *            Position index of the first page currently being
			 *            displayed. Page position+1 will be visible if
			 *            positionOffset is nonzero.
			 * @param positionOffset
			 *            Value from [0, 1) indicating the offset from the page
			 *            at position.
			 * @param positionOffsetPixels
			 *            Value in pixels indicating the offset from position.
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{

			}

			/**
			 * Called when the scroll state changes. Useful for discovering when
			 * the user begins dragging, when the pager is automatically
			 * settling to the current page, of when it is fully stopped/idle.
			 * 
			 * @param state
			 *            The new scroll state.
			 * @see ViewPager#SCROLL_STATE_IDLE
			 * @see ViewPager#SCROLL_STATE_DRAGGING
			 * @see ViewPager#SCROLL_STATE_SETTLING
			 */
			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
		vp_main_error_content.setAdapter(new ErrorPageAdapter(this,
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Retry from the error page re-requests the current pageIndex.
						initData();
					}
				}));
	}

	/**
	 * 显示无网络
	 */
	private void showNetError()
	{
		re_vp_main_error_content.setVisibility(View.VISIBLE);
		re_vp_main_content.setVisibility(View.GONE);
		vp_main_error_content.setVisibility(View.VISIBLE);
		vp_main_content.setVisibility(View.GONE);
		bottom_drawer.setVisibility(View.GONE);
	}

	private void initData()
	{
		// Called again after showNetError, so the main pager and bottom drawer are made visible
		// again before the new request.
		if (re_vp_main_error_content.getVisibility() != View.GONE)
		{
			re_vp_main_error_content.setVisibility(View.GONE);
			re_vp_main_content.setVisibility(View.VISIBLE);
			bottom_drawer.setVisibility(View.VISIBLE);
			vp_main_error_content.setVisibility(View.GONE);
			vp_main_content.setVisibility(View.VISIBLE);
			
		}
		getColumnDetailData();
	}

	private void processDetailData(String result)
	{
		ColumnDetail columnDetail;
		try
		{
			columnDetail = GsonUtils.json2bean(result, ColumnDetail.class);
		}
		catch (Exception e)
		{
			columnDetail = null;
			e.printStackTrace();
		}
		// err_code "0" marks a successful response. Anything else, or unparsable JSON, leaves the
		// list unchanged.
		if (columnDetail != null && columnDetail.data != null
				&& columnDetail.err_code.equals("0"))
		{
			for (ColumnItemDetail columnItemDetail : columnDetail.data.contents)
			{
				columnItemDetailList.add(columnItemDetail);
			}
			// The adapter is pointed at the same list instance that was just extended, not a copy.
			adapter.columnItemDetailList = columnItemDetailList;
			adapter.notifyDataSetChanged();
			// An empty list leaves the info panel as it was.
			if (!columnItemDetailList.isEmpty())
			{
				setImageInfo(columnItemDetailList.get(vp_main_content
						.getCurrentItem()));
				setFavoriteButton(isFavoriteImage(columnItemDetailList
						.get(vp_main_content.getCurrentItem())));
			}
		}
	}

	/**
	 * Appends already-parsed items and refreshes the pager and info panel like the JSON overload.
	 */
	private void processDetailData(List<ColumnItemDetail> columnItemDetailList)
	{
		this.columnItemDetailList.addAll(columnItemDetailList);
		adapter.columnItemDetailList = this.columnItemDetailList;
		adapter.notifyDataSetChanged();
		setImageInfo(this.columnItemDetailList.get(vp_main_content
				.getCurrentItem()));
		setFavoriteButton(isFavoriteImage(this.columnItemDetailList
				.get(vp_main_content.getCurrentItem())));
	}

	private void setImageInfo(ColumnItemDetail columnItemDetail)
	{
		tv_title.setText(columnItemDetail.title);
		tv_content.setText(columnItemDetail.content);
		// type_name is kept for the category button. A name outside the listed strings leaves the
		// previous icon in place.
		type_name = columnItemDetail.type_name;
		if (type_name.equals(getString(R.string.art)))
			tv_image.setImageResource(R.drawable.bg_art_click);
		else if (type_name.equals(getString(R.string.car)))
			tv_image.setImageResource(R.drawable.bg_car_click);
		else if (type_name.equals(getString(R.string.entertainment)))
			tv_image.setImageResource(R.drawable.bg_entertainment_click);
		else if (type_name.equals(getString(R.string.fashion)))
			tv_image.setImageResource(R.drawable.bg_fashion_click);
		else if (type_name.equals(getString(R.string.life)))
			tv_image.setImageResource(R.drawable.bg_life_click);
		else if (type_name.equals(getString(R.string.military)))
			tv_image.setImageResource(R.drawable.bg_military_click);
		else if (type_name.equals(getString(R.string.prettygirl)))
			tv_image.setImageResource(R.drawable.bg_prettygirl_click);
		else if (type_name.equals(getString(R.string.sport)))
			tv_image.setImageResource(R.drawable.bg_sport_click);
		else if (type_name.equals(getString(R.string.travel)))
			tv_image.setImageResource(R.drawable.bg_travel_click);
		else if (type_name.equals(getString(R.string.world)))
			tv_image.setImageResource(R.drawable.bg_world_click);
	}

	/**
	 * 获取列表详细数据内容
	 */
	private void getColumnDetailData()
	{
		AllListRequestInfo req = new AllListRequestInfo();
		req.setUser_id("");
		// Paging is 1-based; the page size comes from Values.PAGE_SIZE.
		req.setPage_size(String.valueOf(Values.PAGE_SIZE));
		req.setPage(String.valueOf(pageIndex));
		Gson gson = new Gson();
		NetworkAccess.getInstance(this).dataLoad(
				UrlUtil.URL_a_columnTitleDetail, UrlUtil.URL_c_imgColum,
				gson.toJson(req), new InterfaceUtil.DataCallBack()
				{
					@Override
					public void dataCallBack(boolean sucessFlag, String jsonStr)
					{
						// The pull-to-refresh view stays in its refreshing state until
						// onRefreshComplete is called, so it is called on every outcome, including
						// netError.
						re_vp_main_content.onRefreshComplete();
						if (sucessFlag)
						{
							// Page 1 takes the place of the stored page that onCreate showed;
							// the pager is told even if the answer holds no page.
							if (pageIndex == 1)
							{
								columnItemDetailList.clear();
								adapter.notifyDataSetChanged();
							}
							processDetailData(jsonStr);
							// Only the first page is persisted. This is the JSON that onCreate
							// renders at startup and the fallback used when a later request fails.
							if (pageIndex == 1)
								SharePreference.getInstance(
										MainActivity.this).saveString(
										Values.ColumnDetailResult, jsonStr);
						}
						else
						{
							// On a failed request the saved first page fills the list only
							// when it is empty, as after a pull-down.
							String cacheStr = SharePreference.getInstance(
									MainActivity.this).readString(
									Values.ColumnDetailResult, "");
							if (!TextUtils.isEmpty(cacheStr) && columnItemDetailList.isEmpty())
								processDetailData(cacheStr);
							else
							{
								// Otherwise pageIndex is rolled back, so the next pull-up asks
								// for the same page again instead of skipping it.
								if (pageIndex > 1)
									pageIndex--;
								Toast.makeText(getApplicationContext(), "没有数据了",
										Toast.LENGTH_LONG).show();
							}
						}
					}

					@Override
					public void netError()
					{
						// Undo the increment made by the pull-up so a retry requests the same
						// page; page 1 never goes below 1.
						if (pageIndex > 1)
							pageIndex--;
						re_vp_main_content.onRefreshComplete();
						showNetError();
					}
				});
	}

	private void initClick()
	{
		ll_title_fenlei.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opening from the title button hides the bottom drawer and title icons directly;
				// DrawerLayoutStateListener restores them when the drawer closes.
				mDrawerLayout.openDrawer(Gravity.LEFT);
				// 左侧开启，隐藏掉底部按钮
				bottom_drawer.close();
				bottom_drawer.setVisibility(View.INVISIBLE);
				ll_title_fenlei.setVisibility(View.INVISIBLE);
				iv_topicon.setVisibility(View.INVISIBLE);
			}
		});
		iv_topicon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		tv_download.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Nothing to act on before a page has loaded.
				if (columnItemDetailList.isEmpty())
					return true;
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE)
				{
					tv_download.setBackgroundColor(getResources().getColor(
							R.color.bai_5per));
					download_image
							.setImageResource(R.drawable.button_download_pressed);
					download_text.setTextColor(getResources().getColor(
							R.color.bai_60per));
				}
				else
				{
					tv_download.setBackgroundColor(getResources().getColor(
							R.color.touming));
					download_image
							.setImageResource(R.drawable.button_download_normal);
					download_text.setTextColor(getResources().getColor(
							R.color.bai_80per));
					// A one-second debounce on lastTouch, which is shared by download, favorite
					// and share. A tap on one button within a second of another is ignored. Every
					// action other than DOWN or MOVE reaches this branch; only UP downloads.
					if (event.getAction() == MotionEvent.ACTION_UP
							&& System.currentTimeMillis() - lastTouch > 1000)
					{
						downloadImage(columnItemDetailList.get(
								vp_main_content.getCurrentItem()).url_img);
					}
					lastTouch = System.currentTimeMillis();
				}
				// Consuming every event keeps the touch from reaching the sliding drawer
				// underneath.
				return true;
			}
		});
		tv_saveinfo.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Logger.d("tv_saveinfo", "onTouch" + event.getAction());
				if (columnItemDetailList.isEmpty())
					return true;
				// The current item and its favorite state are read on every event so the pressed
				// icon matches the database state.
				ColumnItemDetail columnItemDetail = columnItemDetailList
						.get(vp_main_content.getCurrentItem());
				boolean isFavoriteImage = isFavoriteImage(columnItemDetail);
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE)
				{
					tv_saveinfo.setBackgroundColor(getResources().getColor(
							R.color.bai_5per));
					favorite_text.setTextColor(getResources().getColor(
							R.color.bai_60per));
					if (isFavoriteImage)
					{
						favorite_image
								.setImageResource(R.drawable.button_favorite_hasfavorite_pressed);
					}
					else
					{
						favorite_image
								.setImageResource(R.drawable.button_favorite_pressed);
					}

				}
				else
				{
					tv_saveinfo.setBackgroundColor(getResources().getColor(
							R.color.touming));
					favorite_text.setTextColor(getResources().getColor(
							R.color.bai_80per));
					if (isFavoriteImage)
					{
						favorite_image
								.setImageResource(R.drawable.button_favorite_hasfavorite_normal);
					}
					else
					{
						favorite_image
								.setImageResource(R.drawable.button_favorite_normal);
					}
					// Unlike download and share, this button updates lastTouch only when it
					// actually toggles.
					if (event.getAction() == MotionEvent.ACTION_UP
							&& System.currentTimeMillis() - lastTouch > 1000)
					{
						if (!isFavoriteImage)
						{
							saveFavoriteImage(columnItemDetail);
						} else
						{
							deleteFavoriteImage(columnItemDetail);
						}
						// The button state is read back from the database instead of being
						// flipped, because save and delete swallow SQL errors.
						setFavoriteButton(isFavoriteImage(columnItemDetail));
						lastTouch = System.currentTimeMillis();
					}

				}
				return true;
			}
		});
		tv_share.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (columnItemDetailList.isEmpty())
					return true;
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE)
				{
					tv_share.setBackgroundColor(getResources().getColor(
							R.color.bai_5per));
					share_image
							.setImageResource(R.drawable.button_share_pressed);
					share_text.setTextColor(getResources()
							.getColor(R.color.bai_60per));
				}
				else
				{
					tv_share.setBackgroundColor(getResources().getColor(
							R.color.touming));
					share_image.setImageResource(R.drawable.button_share_normal);
					share_text.setTextColor(getResources().getColor(
							R.color.bai_80per));

					if (event.getAction() == MotionEvent.ACTION_UP
							&& System.currentTimeMillis() - lastTouch > 1000)
					{
						ShareTool.showShareUI(
								MainActivity.this,
								mController,
								columnItemDetailList.get(
										vp_main_content.getCurrentItem()).url_img);
					}
					lastTouch = System.currentTimeMillis();
				}
				return true;
			}
		});
		ib_bottom_fenlei.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(),
						ColumnActivity.class);
				// Passes the category of the image currently shown, as set by setImageInfo.
				intent.putExtra("type_name", type_name);
				startActivity(intent);
			}
		});
	}

	private boolean isFavoriteImage(ColumnItemDetail cd)
	{
		boolean isExitsItem = false;
		try
		{
			// Looks up by img_id; an SQL error is treated as not a favorite.
			isExitsItem = favorite_dao.idExists(cd.img_id);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return isExitsItem;
	}

	private void setFavoriteButton(boolean isFavorite)
	{
		if (isFavorite)
		{
			favorite_image
					.setImageResource(R.drawable.button_favorite_hasfavorite_normal);
		}
		else
		{
			favorite_image
					.setImageResource(R.drawable.button_favorite_normal);
		}
	}

	private boolean deleteFavoriteImage(ColumnItemDetail cd)
	{
		boolean hasDeleted = false;
		try
		{
			favorite_dao.delete(cd);
			hasDeleted = true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return hasDeleted;
	}

	private boolean saveFavoriteImage(ColumnItemDetail cd)
	{
		boolean hasSaved = false;
		try
		{
			// createIfNotExists makes a duplicate save a no-op; hasSaved is true whenever no
			// exception was thrown.
			favorite_dao.createIfNotExists(cd);
			hasSaved = true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return hasSaved;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Favorites may change while another activity is in front, so the button is refreshed on
		// return.
		if (columnItemDetailList != null && !columnItemDetailList.isEmpty())
			setFavoriteButton(isFavoriteImage(columnItemDetailList
					.get(vp_main_content.getCurrentItem())));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mBinder != null)
			mBinder.removeOnCacheFileChangeListener();
		unbindService(connection);
	}

	private void downloadImage(String url)
	{
		// Only the most recent URL is remembered. Downloading the same image twice in a row is
		// refused, but an earlier image can be downloaded again after another one.
		if (!url.equals(lasturl))
		{
			new SaveImageTask(MainActivity.this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, url);
			lasturl = url;
		}
		else
		{
			Toast.makeText(this, "该图片已经下载", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private long lastTouch = 0;

	class DrawerLayoutStateListener implements DrawerLayout.DrawerListener
	{
		/**
		 * Called when a drawer's position changes.
		 * 
		 * @param drawerView
		 *            The child view that was moved
		 * @param slideOffset
		 *            The new offset of this drawer within its range, from 0-1
		 */
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset)
		{

		}

		/**
		 * Called when a drawer has settled in a completely open state. The
		 * drawer is interactive at this point.
		 * 
		 * @param drawerView
		 *            Drawer view that is now open
		 */
		@Override
		public void onDrawerOpened(View drawerView)
		{
			flagScroll = true;
		}

		/**
		 * Called when a drawer has settled in a completely closed state.
		 * 
		 * @param drawerView
		 *            Drawer view that is now closed
		 */
		@Override
		public void onDrawerClosed(View drawerView)
		{
			flagScroll = false;
		}

		/**
		 * Defaults to View.VISIBLE. Opening through the title button hides the views
		 * without recording this value.
		 */
		private int lastVisible = View.VISIBLE;

		/**
		 * Called when the drawer motion state changes. The new state will be one
		 * of {@link DrawerLayout#STATE_IDLE}, {@link DrawerLayout#STATE_DRAGGING} or
		 * {@link DrawerLayout#STATE_SETTLING}.
		 * 
		 * @param newState
		 *            The new drawer motion state
		 */
		@Override
		public void onDrawerStateChanged(int newState)
		{
			// STATE_SETTLING is ignored.
			switch (newState)
			{
			case DrawerLayout.STATE_IDLE:
				// Idle after a close restores the visibility saved when dragging began. Idle after
				// an open keeps the views hidden because flagScroll is true.
				if (!flagScroll)
				{
					bottom_drawer.setVisibility(lastVisible);
					ll_title_fenlei.setVisibility(lastVisible);
					iv_topicon.setVisibility(lastVisible);
				}
				break;
			case DrawerLayout.STATE_DRAGGING:
				// Save the bottom drawer's visibility before hiding it so the idle state can put
				// it back, for example keeping it GONE while the error page is shown.
				lastVisible = bottom_drawer.getVisibility();
				bottom_drawer.close();
				bottom_drawer.setVisibility(View.INVISIBLE);
				ll_title_fenlei.setVisibility(View.INVISIBLE);
				iv_topicon.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	/**
	 * 直接从数据库中读取遍历所有
	 */
	private void readDataFromCache()
	{
		try
		{
			List<ColumnItemDetail> lcd = cache_dao.queryForAll();
			if (lcd != null && lcd.size() > 0)
			{
				processDetailData(lcd);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "无法读取数据",
						Toast.LENGTH_LONG).show();
			}
		}
		catch (SQLException e)
		{
			Toast.makeText(getApplicationContext(), "无法读取数据",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权 **/
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	float cache_progress = 0;//已缓存进度
	private int clicktime = 0;
	String lasturl = "";
	@Override
	public void onFileCreate(String path, int fileNum)
	{

		Logger.d("onFileCreate", "onFileCreate");
		// Progress is fileNum out of Values.PAGE_SIZE, as a percentage. The float cast keeps the
		// division from truncating to 0. For example, with a page size of 20, 5 files give 5 /
		// 20.0 * 100 = 25.0.
		cache_progress = (fileNum / (float) Values.PAGE_SIZE) * 100;
		
		// Pattern ".0" keeps one fraction digit and no forced integer digit: 25 becomes "25.0" and
		// 0.5 becomes ".5".
		DecimalFormat    decimalFormat=new DecimalFormat(".0");
		String    p    =    decimalFormat.format(cache_progress);//format 返回的是字符串
		cache_all_text.setText("已缓存" +p + "%");
		// Completion is detected only by fileNum being exactly PAGE_SIZE. It then resets the
		// same state the cancel button resets and makes the cache button clickable again.
		if(fileNum==Values.PAGE_SIZE)
		{
			cache_progress=0;
			Toast.makeText(this, "缓存完成", Toast.LENGTH_SHORT).show();
			cache_all_text.setText("缓存所有图片");
			cancel_cache.setVisibility(View.GONE);
			ll_cache_all.setClickable(true);
		}
	}

}
