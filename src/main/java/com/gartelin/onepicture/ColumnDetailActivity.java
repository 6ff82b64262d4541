/*
 * Shows a pager of column pictures handed in by the launching intent, with a title and caption for
 * the current page and a bottom drawer whose buttons download, favorite or share the current
 * picture. Pulling the pager down reloads page one of the column and pulling it up asks for the
 * next page; both go through getColumnDetailData, whose callback appends parsed items to
 * columnItemDetailList and refreshes the adapter. pageIndex is shared by the pull handlers and
 * that callback, which steps it back after a failed page. All three drawer buttons read and write
 * one lastTouch timestamp, so an ACTION_UP less than a second after the last stamp does nothing.
 * Favorites are rows in an ORMLite table keyed by the picture's img_id, opened in onCreate before
 * init reads it.
 */
package com.gartelin.onepicture;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gartelin.onepicture.adapter.ViewPagerAdapter;
import com.gartelin.onepicture.bean.ColumnCenter;
import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.bean.ColumnTypeDetail;
import com.gartelin.yitu.bean.TypeListRequestInfo;
import com.gartelin.onepicture.database.CacheDBHelper;
import com.gartelin.onepicture.database.FavoriteDBHelper;
import com.gartelin.onepicture.http.InterfaceUtil;
import com.gartelin.onepicture.http.NetworkAccess;
import com.gartelin.onepicture.http.UrlUtil;
import com.gartelin.onepicture.saveimage.SaveImageTask;
import com.gartelin.onepicture.share.ShareTool;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.Logger;
import com.gartelin.yitu.view.MySlidingDrawer;
import com.gartelin.onepicture.util.Values;
import com.gartelin.yitu.R;
import com.j256.ormlite.dao.Dao;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Needs the extras column_detail (a parcelable list of ColumnItemDetail), position and
 * column_item; init reads the list at the start position, so the list must hold at least one item.
 */
public class ColumnDetailActivity extends FragmentActivity{

	private RelativeLayout rl_back,tv_download,tv_saveinfo,tv_share;
	private TextView tv_title,tv_content,favorite_text,download_text,share_text;
	private MySlidingDrawer bottom_drawer;
	private RelativeLayout ib_icon;
	private LinearLayout bottom_handle;
	private ImageView favorite_image,download_image,share_image;
	private ImageView iv_icon;

	private ViewPager vp_main_content;
	private PullToRefreshViewPager re_vp_main_content;
	private ViewPagerAdapter adapter;
	/**
	 * Page the pager opens on, from the position extra; after init the pager's current item is
	 * used instead.
	 */
	private int position=0; 

	/**
	 * One-based number of the last page requested from the server.
	 */
	private int pageIndex=1;

	/**
	 * Items shown by the pager, in page order; a pull-down empties it and each successful response
	 * appends to it.
	 */
	private ArrayList<ColumnItemDetail> columnItemDetailList;

	/**
	 * Favorites table keyed by img_id, opened in onCreate before init reads it for the first page.
	 */
	private Dao<ColumnItemDetail, String> favorite_dao=null;

	private UMSocialService mController=null;
	/**
	 * Time in milliseconds of the last stamped touch, shared by all three drawer buttons as a
	 * one-second guard against repeated actions.
	 */
	private long lastTouch=0;
	
	/**
	 * The column whose pages are loaded; its id becomes the type_id of every request.
	 */
	private ColumnCenter.ColumnItem columnItem;

	/**
	 * Hands results to the Umeng SSO handler registered for this request code, so a login started
	 * from the share panel can finish; mController is set in onCreate, which runs first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	/**
	 * Reads the extras, sets up sharing and the favorites table, and only then calls init, because
	 * init's first-page favorite check needs favorite_dao.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.column_detail);

		Intent intent=this.getIntent();
		columnItemDetailList=intent.getParcelableArrayListExtra("column_detail");
		// Rounded up, the number of items already loaded gives the last page they reach. For
		// example, with PAGE_SIZE 20, 45 items give page 3, so the next pull-up asks for page 4.
		pageIndex=(columnItemDetailList.size()+Values.PAGE_SIZE-1)/Values.PAGE_SIZE;
		position=intent.getIntExtra("position", 0);
		columnItem=(ColumnCenter.ColumnItem) intent.getSerializableExtra("column_item");
		
		rl_back=(RelativeLayout)this.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 获取controller
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 配置需要分享的相关平台
		ShareTool.initShare(this,mController);

		if (favorite_dao==null) 
		{
			try 
			{
				favorite_dao = FavoriteDBHelper.getDBHelperInstance(this).getColumnItemDetailDao();
				@SuppressWarnings("unused")
				Dao<ColumnItemDetail, String> cacheDB= CacheDBHelper.getDBHelperInstance(this).getColumnItemDetailDao();
			} 
			catch (SQLException e) 
			{
				// On failure the error is logged and the screen still opens.
				Logger.e("ColumnDetailActivity", e);
				e.printStackTrace();
			}
		}

		init();
	}

	/**
	 * Binds views, wires the pull-to-refresh, drawer and pager listeners, then shows the title,
	 * caption and favorite state of the starting page.
	 */
	private void init() 
	{
		bottom_drawer=(MySlidingDrawer) this.findViewById(R.id.slidingdrawer);
		bottom_drawer.setHandleId(R.id.ib_icon);
		bottom_drawer.setTouchableIds(new int[]{R.id.tv_download,R.id.tv_saveinfo,R.id.tv_share});
		bottom_handle=(LinearLayout) this.findViewById(R.id.handle);
		ib_icon=(RelativeLayout) this.findViewById(R.id.ib_icon);
		iv_icon=(ImageView)this.findViewById(R.id.iv_icon);
		favorite_image=(ImageView)this.findViewById(R.id.saveinfo_image);
		download_image=(ImageView)this.findViewById(R.id.download_image);
		share_image=(ImageView)this.findViewById(R.id.share_image);
		favorite_text=(TextView)this.findViewById(R.id.saveinfo_text);
		download_text=(TextView)this.findViewById(R.id.download_text);
		share_text=(TextView)this.findViewById(R.id.share_text);
		tv_download=(RelativeLayout)this.findViewById(R.id.tv_download);
		tv_saveinfo=(RelativeLayout)this.findViewById(R.id.tv_saveinfo);
		tv_share=(RelativeLayout)this.findViewById(R.id.tv_share);

		tv_title=(TextView)this.findViewById(R.id.tv_title);
		tv_content=(TextView)this.findViewById(R.id.tv_content);

		re_vp_main_content=(PullToRefreshViewPager) this.findViewById(R.id.vp_content);
		re_vp_main_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) 
			{
				// A pull-down restarts from page 1 and empties the list, telling the pager, before
				// the new page arrives.
				pageIndex=1;
				columnItemDetailList.clear();
				adapter.notifyDataSetChanged();
				getColumnDetailData(columnItem);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) 
			{
				// Asks for the page after the last one loaded; netError or a failed callback
				// undoes this step.
				pageIndex++;
				getColumnDetailData(columnItem);
			}
		});
		vp_main_content=re_vp_main_content.getRefreshableView();

		// The handle icon shows which way the drawer will move next.
		bottom_drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() 
			{
				iv_icon.setImageResource(R.drawable.bg_slide_down_click);
			}
		});
		bottom_drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() 
			{
				iv_icon.setImageResource(R.drawable.bg_slide_up_click);
			}
		});

		adapter=new ViewPagerAdapter(getSupportFragmentManager(), this, columnItemDetailList,new View[]{bottom_drawer,rl_back});
		vp_main_content.setAdapter(adapter);

		// The start page is set before the listener is attached, so onPageSelected does not fire
		// for it; the end of init fills those views itself.
		vp_main_content.setCurrentItem(position);
		vp_main_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) 
			{
				tv_title.setText(columnItemDetailList.get(arg0).title);
				tv_content.setText(columnItemDetailList.get(arg0).content);
				// Refreshes the star for the newly selected item so it does not keep the previous
				// page's state.
				setFavoriteButton(isFavoriteImage(columnItemDetailList.get(vp_main_content.getCurrentItem())));
			}
		});


		tv_download.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) 
			{
				// Only DOWN and MOVE show the pressed look. Any other action restores the normal
				// look, and only ACTION_UP runs the button's action; an empty list has none.
				if (columnItemDetailList.isEmpty()) return true;
				if (arg1.getAction()==MotionEvent.ACTION_MOVE||arg1.getAction()==MotionEvent.ACTION_DOWN) 
				{
					tv_download.setBackgroundColor(getResources().getColor(R.color.bai_5per));
					download_image.setImageResource(R.drawable.button_download_pressed);
					download_text.setTextColor(getResources().getColor(R.color.bai_60per));
				}
				else 
				{
					/**
					 * 下载图片
					 */
					tv_download.setBackgroundColor(getResources().getColor(R.color.touming));
					download_image.setImageResource(R.drawable.button_download_normal);
					download_text.setTextColor(getResources().getColor(R.color.bai_80per));

					// For example, a release 800 ms after the share button was last released does
					// nothing.
					if (arg1.getAction()==MotionEvent.ACTION_UP&&System.currentTimeMillis()-lastTouch>1000) 
					{
						String url=columnItemDetailList.get(vp_main_content.getCurrentItem()).url_img; 
						downloadImage(url);
					}
					// Stamped on every non-press event, cancel included, so a cancelled touch also
					// starts the one-second wait.
					lastTouch=System.currentTimeMillis();
				}
				return true;
			}
		});

		tv_saveinfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) 
			{ 
				Logger.d("tv_saveinfo", "onTouch"+arg1.getAction());
				if (columnItemDetailList.isEmpty()) return true;
				// The favorite state is read from the table on every touch event, so the pressed
				// and normal images match what is stored for the current item.
				ColumnItemDetail cd=columnItemDetailList.get(vp_main_content.getCurrentItem());
				boolean isFavorite=isFavoriteImage(cd);

				if (arg1.getAction()==MotionEvent.ACTION_MOVE||arg1.getAction()==MotionEvent.ACTION_DOWN) 
				{
					tv_saveinfo.setBackgroundColor(getResources().getColor(R.color.bai_5per));
					favorite_text.setTextColor(getResources().getColor(R.color.bai_60per));

					if (isFavorite) 
					{
						favorite_image.setImageResource(R.drawable.button_favorite_hasfavorite_pressed);
					}
					else 
					{
						favorite_image.setImageResource(R.drawable.button_favorite_pressed);
					}
				}
				else 
				{
					tv_saveinfo.setBackgroundColor(getResources().getColor(R.color.touming));
					favorite_text.setTextColor(getResources().getColor(R.color.bai_80per));

					if (isFavorite) 
					{
						favorite_image.setImageResource(R.drawable.button_favorite_hasfavorite_normal);
					}
					else 
					{
						favorite_image.setImageResource(R.drawable.button_favorite_normal);
					}
					// Unlike download and share, this button stamps lastTouch only when it acts,
					// so cancelled touches do not delay it.
					if (arg1.getAction()==MotionEvent.ACTION_UP&&System.currentTimeMillis()-lastTouch>1000) 
					{
						if (!isFavorite) 
						{
							/**
							 * 收藏
							 */
							saveFavoriteImage(cd);
						}
						else 
						{
							/**
							 * 取消收藏
							 */
							deleteFavoriteImage(cd);
						}
						// Re-reads the table instead of flipping the flag, so a failed save or
						// delete leaves the star showing what is stored.
						setFavoriteButton(isFavoriteImage(cd));
						lastTouch=System.currentTimeMillis();
					}
				}
				return true;
			}
		});


		tv_share.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) 
			{
				if (columnItemDetailList.isEmpty()) return true;
				if (arg1.getAction()==MotionEvent.ACTION_MOVE||arg1.getAction()==MotionEvent.ACTION_DOWN) 
				{
					tv_share.setBackgroundColor(getResources().getColor(R.color.bai_5per));
					share_image.setImageResource(R.drawable.button_share_pressed);
					share_text.setTextColor(getResources().getColor(R.color.bai_60per));
				}
				else 
				{
					tv_share.setBackgroundColor(getResources().getColor(R.color.touming));
					share_image.setImageResource(R.drawable.button_share_normal);
					share_text.setTextColor(getResources().getColor(R.color.bai_80per));
					/**
					 * 分享图片
					 */
					String url=columnItemDetailList.get(vp_main_content.getCurrentItem()).url_img; 
					if (arg1.getAction()==MotionEvent.ACTION_UP&&System.currentTimeMillis()-lastTouch>1000) 
					{
						ShareTool.showShareUI(ColumnDetailActivity.this, mController, url);
					}
					lastTouch=System.currentTimeMillis();
				}
				return true;
			}
		});

		// Fills the views that onPageSelected would otherwise set, for the start page.
		setFavoriteButton(isFavoriteImage(columnItemDetailList.get(vp_main_content.getCurrentItem())));
		tv_title.setText(columnItemDetailList.get(vp_main_content.getCurrentItem()).title);
		tv_content.setText(columnItemDetailList.get(vp_main_content.getCurrentItem()).content);

	}

	/**
	 * Url last passed to SaveImageTask, so the same picture is not saved twice in a row.
	 */
	String lasturl="";
	private void downloadImage(String url) 
	{
		// For example, tapping on pictures A, A, B, A starts three saves; only the second A is
		// skipped.
		if (!url.equals(lasturl)) 
		{
			SaveImageTask task=new SaveImageTask(this);
			// Runs on the shared thread pool rather than the default serial executor, so a save
			// does not wait behind other AsyncTasks.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);
			lasturl=url;
		}
		
	}

	/**
	 * Uses img_id as the table's id; a database error counts as not a favorite.
	 */
	private boolean isFavoriteImage(ColumnItemDetail columnItemDetail)
	{
		boolean isFavoriteImage=false;
		try 
		{
			isFavoriteImage=favorite_dao.idExists(columnItemDetail.img_id);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return isFavoriteImage;
	}

	/**
	 * Sets the unpressed star image for the given state.
	 */
	private void setFavoriteButton(boolean isFavoriteImage)
	{
		if (isFavoriteImage) 
		{
			favorite_image.setImageResource(R.drawable.button_favorite_hasfavorite_normal);
		}
		else 
		{
			favorite_image.setImageResource(R.drawable.button_favorite_normal);
		}
	}

	/**
	 * Deletes the stored row for this item; returns false only if ORMLite throws, and the touch
	 * handler ignores the result.
	 */
	private boolean deleteFavoriteImage(ColumnItemDetail columnItemDetail) 
	{
		boolean deleted=false;
		try 
		{
			favorite_dao.delete(columnItemDetail);
			deleted=true;
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return deleted;
	}

	/**
	 * createIfNotExists adds no second row for an id already stored; a failure shows a toast.
	 */
	private void saveFavoriteImage(ColumnItemDetail columnItemDetail) 
	{
		try 
		{
			favorite_dao.createIfNotExists(columnItemDetail);
		} 
		catch (SQLException e) 
		{
			Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses one page of JSON and appends its items after those already shown, which keeps page
	 * order since each request asks for the page after the last.
	 */
	private void processDetailData(String result)
	{
		ColumnTypeDetail columnTypeDetail=null;
		try
		{
			columnTypeDetail=GsonUtils.json2bean(result,ColumnTypeDetail.class);
		}
		catch(Exception e)
		{
			// columnTypeDetail stays null here, so the else branch below also shows the raw
			// response.
			Toast.makeText(this, "没有数据了", Toast.LENGTH_SHORT).show();
		}
		
		// Accepts only err_code "0" with data; any other reply shows the raw response text.
		if(columnTypeDetail!=null&& columnTypeDetail.err_code.equals("0")&&columnTypeDetail.data!=null)
		{
			for (ColumnItemDetail item : columnTypeDetail.data) 
			{
				columnItemDetailList.add(item);
			}
			adapter.columnItemDetailList=columnItemDetailList;
			adapter.notifyDataSetChanged();
		}
		else
		{
			Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Requests page pageIndex of PAGE_SIZE items for the column's id; both callbacks end the pull
	 * animation first, whatever the outcome.
	 */
	private void getColumnDetailData(ColumnCenter.ColumnItem columnItem)
	{
		TypeListRequestInfo info=new TypeListRequestInfo();
		info.setUser_id("");
		info.setPage_size(String.valueOf(Values.PAGE_SIZE));
		info.setPage(String.valueOf(pageIndex));
		info.setType_id(columnItem.id);
		info.setRequest("type");
		
		NetworkAccess.getInstance(this).dataLoad(UrlUtil.URL_a_columnDetail_byType,UrlUtil.URL_c_imgColum, info.toJson(), new InterfaceUtil.DataCallBack()
		{
			@Override
			public void netError() 
			{
				re_vp_main_content.onRefreshComplete();
				// Undoes the pull-up's step so the same page is asked for next time; page 1 is
				// never lowered.
				if(pageIndex>1)
				{
					pageIndex--;
				}
			}
			
			@Override
			public void dataCallBack(boolean isSuccess, String result)
			{
				re_vp_main_content.onRefreshComplete();
				if(isSuccess)
				{
					processDetailData(result);
				}	
				else
				{
					// Same step back as netError, then the failure text is shown.
					if(pageIndex>1)
					{
						pageIndex--;
					}
					Toast.makeText(getApplicationContext(),  result, Toast.LENGTH_LONG).show();
				}	
			}
		});
	}
}
