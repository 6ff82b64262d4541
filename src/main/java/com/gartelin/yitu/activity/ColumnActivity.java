/*
 * Shows content columns as tabs over a ViewPager, with each page a ColumnListFragment built for
 * one column item. onCreate sets up the pager and indicator in init, then checkNet either shows
 * the no-network layout or loads the column titles. Titles come from a cached response in
 * SharePreference when one exists, otherwise from the network. processTitleData appends them to
 * columnItemList, which the pager adapter reads directly. initData then refreshes the pager and
 * indicator and opens the tab whose title equals the "type_name" intent extra.
 */
package com.gartelin.yitu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.ColumnCenter;
import com.gartelin.yitu.fragment.ColumnListFragment;
import com.gartelin.yitu.http.CheckNetWork;
import com.gartelin.yitu.http.InterfaceUtil;
import com.gartelin.yitu.http.NetworkAccess;
import com.gartelin.yitu.http.UrlUtil;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.Logger;
import com.gartelin.yitu.util.SharePreference;
import com.gartelin.yitu.util.Values;
import com.gartelin.yitu.view.pagerindicater.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ColumnActivity extends BaseActivity {
	private SimpleFragmentPagerAdapter adapter;
	/** 栏目标题对应的ListData **/
	private List<ColumnCenter.ColumnItem> columnItemList = new ArrayList<ColumnCenter.ColumnItem>();
	private ViewPager vp_column;
	private TabPageIndicator vpitpi_column;
	private FragmentManager fm;
	/** 无网络的布局 **/
	private View net_error_layout, column_layout;
	/** 左上角返回按钮 **/
	private ImageView back;
	private Button try_again;
	/**
	 * Title of the column to open on, replaced by the intent extra. When it is null or matches no
	 * title, initData selects no tab.
	 */
	private String type_name="";
	
	private RelativeLayout rl_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column);
		type_name = getIntent().getStringExtra("type_name");
		net_error_layout = findViewById(R.id.net_error_layout);
		net_error_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.e("onClick", "onClick");
				// Retries the title load directly, without the connectivity check that checkNet
				// performs.
				getColumnTitleData();
			}
		});
		column_layout = findViewById(R.id.column_layout);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		init();
		checkNet();
	}
	
	/** 检查网络 **/
	private void checkNet(){
		// A failed check shows the error layout without reading the cached titles.
		if(CheckNetWork.checkNetWorkStatus(this)){
			showNetErrorView(false);
			getColumnTitleData();
		}else{
			showNetErrorView(true);
		}
	}
	
	/** 根据没网络设置UI **/
	private void showNetErrorView(boolean isError) {
		if (isError) {
			net_error_layout.setVisibility(View.VISIBLE);
			column_layout.setVisibility(View.GONE);
		} else {
			net_error_layout.setVisibility(View.GONE);
			column_layout.setVisibility(View.VISIBLE);
		}
	}
	
	private void init() {
		vpitpi_column = (TabPageIndicator) findViewById(R.id.vpitpi_column);
		
		vpitpi_column.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int j = 0; j < vpitpi_column.getmTabLayout().getChildCount(); j++) {
					TabPageIndicator.TabView tab = (TabPageIndicator.TabView) vpitpi_column.getmTabLayout().getChildAt(j);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		vp_column = (ViewPager) findViewById(R.id.vp_column);
		fm = getSupportFragmentManager();
		// The adapter keeps no copy of the titles and reads columnItemList at call time, so any
		// change to the list needs initData's two notifications.
		adapter = new SimpleFragmentPagerAdapter(fm);
		vp_column.setAdapter(adapter);
		vpitpi_column.setViewPager(vp_column);

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ColumnActivity.this.finish();
			}
		});
	}

	private void initData() {
		// The pager adapter is notified before the indicator, so the indicator rebuilds its tabs
		// against the new page count.
		adapter.notifyDataSetChanged();
		vpitpi_column.notifyDataSetChanged();
		
		/** 设置显示栏目从何处开始 **/
		for (int i = 0; i < columnItemList.size(); i++) {
			// Every matching title moves the indicator, the pager and the tab's selected state, so
			// with duplicate titles the last match wins. For example, with titles [A, B, C] and
			// type_name "B", index 1 is selected.
			if(columnItemList.get(i).title.equals(type_name)){
				vpitpi_column.setmSelectedTabIndex(i);
				vpitpi_column.setCurrentItem(i);
				vp_column.setCurrentItem(i);
				((TabPageIndicator.TabView) vpitpi_column.getmTabLayout().getChildAt(i)).setSelected(true);
			}else{
				TabPageIndicator.TabView tab = (TabPageIndicator.TabView) vpitpi_column.getmTabLayout().getChildAt(i);
			}
		}
	}

	class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter {
		public SimpleFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is built for each requested position from that position's column item
			// and this activity's FragmentManager.
			ColumnListFragment colunmFragment = new ColumnListFragment();
			colunmFragment.setNewsListFragmentData(columnItemList.get(position), fm);
			return colunmFragment;
		}

		@Override
		public int getCount() {
			return columnItemList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// For positions below the list size the modulo returns the same index.
			return columnItemList != null ? columnItemList.get((position) % columnItemList.size()).title : "";
		}
	}
	
	
	protected void processTitleData(String result) {
		ColumnCenter columnCenter = null;

		try {
			// Parse errors are swallowed and leave columnCenter null, which the check below treats
			// as a failed load.
			columnCenter = GsonUtils.json2bean(result, ColumnCenter.class);
		} catch (Exception e) {
		}
		// When parsing fails, data is missing, or err_code is not "0", no titles are added and the
		// error view offers a retry, but initData still runs on the current list.
		if (columnCenter == null || columnCenter.data == null
				|| !columnCenter.err_code.equals("0")) {
			showNetErrorView(true);
		} else {
			// Items are appended and existing entries are kept.
			for (ColumnCenter.ColumnItem columnItem : columnCenter.data) {
				columnItemList.add(columnItem);
			}
		}
       initData();		
	}
	
	private void getColumnTitleData(){
		// A cached title response is used before the network, and the cache is written only after
		// a successful download that gave titles.
		String columnTitleResult = SharePreference.getInstance(this).readString(Values.ColumnTitleResult, "");
		if(!TextUtils.isEmpty(columnTitleResult)){
			showNetErrorView(false);
			processTitleData(columnTitleResult);
		}else {
			NetworkAccess.getInstance(this).dataLoad(UrlUtil.URL_a_columnTitle, UrlUtil.URL_c_type, "{}",
					new InterfaceUtil.DataCallBack() {
				
				@Override
				public void dataCallBack(boolean isSuccess, String result) {
					if(isSuccess){
						showNetErrorView(false);
						processTitleData(result);
						if (!columnItemList.isEmpty())
							SharePreference.getInstance(ColumnActivity.this).saveString(Values.ColumnTitleResult, result);
					}else{
						// A failed download falls back to any cached response, which is read again
						// here.
						String columnTitleResult = SharePreference.getInstance(ColumnActivity.this).readString(Values.ColumnTitleResult, "");
						if(!TextUtils.isEmpty(columnTitleResult)){
							processTitleData(columnTitleResult);
						}else {
							showNetErrorView(true);
						}
					}
				}
				
				@Override
				public void netError() {
					// Network errors show the error layout directly, with no cache fallback.
					showNetErrorView(true);
				}
			});
		}
	}
	
}
