/*
 * Shows one column's picture items in a three-column pull-to-refresh grid and pages through them
 * from the server. The caller hands in the column with setNewsListFragmentData before the view is
 * built, and onActivityCreated then fetches page 1. Pull-down clears the list and fetches page 1
 * again, pull-up asks for the next page, and each reply's items are appended to one list that the
 * adapter shares. pageIndex and hasMoreData carry paging state between requests, and a network
 * error swaps the grid for a retry view.
 */
package com.gartelin.onepicture.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gartelin.onepicture.adapter.ColumnAdapter;
import com.gartelin.onepicture.bean.ColumnCenter;
import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.bean.ColumnTypeDetail;
import com.gartelin.yitu.bean.TypeListRequestInfo;
import com.gartelin.onepicture.http.InterfaceUtil;
import com.gartelin.onepicture.http.NetworkAccess;
import com.gartelin.onepicture.http.UrlUtil;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.StringUtil;
import com.gartelin.onepicture.util.Values;
import com.gartelin.onepicture.view.pullrefreshview.PullToRefreshBase;
import com.gartelin.onepicture.view.pullrefreshview.PullToRefreshGridView;
import com.gartelin.yitu.R;

import java.util.ArrayList;

public class ColumnListFragment extends Fragment {
	private ColumnCenter.ColumnItem columnItem;
	private ColumnAdapter columnAdapter;
	private View view;
	private PullToRefreshGridView mPullRefreshGridView;
	private View error_view;
	private Button try_again;
	private GridView mGridView;

	/**
	 * Backing list shared with the adapter; items are only appended to it, except on a pull-down,
	 * which clears it.
	 */
	private ArrayList<ColumnItemDetail> columnItemDetailList = new ArrayList<ColumnItemDetail>();
	/**
	 * 1-based page number of the most recent request.
	 */
	private int pageIndex = 1;
	/**
	 * Becomes false once the end-of-data or failure toast has shown, which silences later toasts.
	 */
	private boolean hasMoreData = true;

	/**
	 * Must run before onCreateView, since the adapter and every request read columnItem and its
	 * id.
	 */
	public void setNewsListFragmentData(ColumnCenter.ColumnItem columnItem,
			FragmentManager fm) {
		this.columnItem = columnItem;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.onepicture_fragment_column, null);
		view.setPadding(-20, -20, -20, -20);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		init();
		return view;
	}

	private void init() {
		mPullRefreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.ptrgv_column_content);
		mPullRefreshGridView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mPullRefreshGridView.setScrollLoadEnabled(true);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-down clears the list, telling the grid, and starts again from page 1
						// with its end-of-data message armed. Items from the reply are then
						// appended to the empty list.
						columnItemDetailList.clear();
						columnAdapter.notifyDataSetChanged();
						pageIndex = 1;
						hasMoreData = true;
						getColumnDetailData(columnItem);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The page is raised before asking, and the reply handler lowers it again
						// if that page brings nothing: 3 becomes 4 and returns to 3, so the next
						// pull-up asks for page 4 again.
						pageIndex++;
						getColumnDetailData(columnItem);
					}
				});
		// 设置gridView
		mGridView.setNumColumns(3);
		mGridView.setHorizontalSpacing(10);
		mGridView.setVerticalSpacing(10);

		mGridView.setVerticalScrollBarEnabled(false);
		columnAdapter = new ColumnAdapter(getActivity(), columnItemDetailList,
				columnItem);
		mGridView.setAdapter(columnAdapter);

		mPullRefreshGridView.setLastUpdatedLabel(StringUtil.getCurrentTime());

		error_view = view.findViewById(R.id.error_view);
		try_again = (Button) view.findViewById(R.id.try_again);
		try_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the current pageIndex, restoring the grid first.
				showErrorView(false);
				getColumnDetailData(columnItem);
			}
		});

	}

	private void showErrorView(boolean isError) {
		if (isError) {
			mPullRefreshGridView.setVisibility(View.GONE);
			error_view.setVisibility(View.VISIBLE);
		} else {
			mPullRefreshGridView.setVisibility(View.VISIBLE);
			error_view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getColumnDetailData(columnItem);
	}

	private void getColumnDetailData(ColumnCenter.ColumnItem columnItem) {
		showErrorView(false);
		// The request is sent as JSON with an empty user id, a page size of Values.PAGE_SIZE and
		// the column id as type_id.
		TypeListRequestInfo info = new TypeListRequestInfo();
		info.setUser_id("");
		info.setPage_size(String.valueOf(Values.PAGE_SIZE));
		info.setPage(String.valueOf(pageIndex));
		info.setType_id(columnItem.id);
		info.setRequest("type");

		Gson g = new Gson();
		NetworkAccess.getInstance(getActivity()).dataLoad(
				UrlUtil.URL_a_columnDetail_byType, UrlUtil.URL_c_imgColum,
				g.toJson(info), new InterfaceUtil.DataCallBack() {

					@Override
					public void dataCallBack(boolean isSuccess, String str) {
						// Both indicators are stopped because this one callback serves pull-down,
						// pull-up and the first load.
						mPullRefreshGridView.onPullDownRefreshComplete();
						mPullRefreshGridView.onPullUpRefreshComplete();
						if (isSuccess) {
							try {
								ColumnTypeDetail columnDetail = GsonUtils
										.json2bean(str, ColumnTypeDetail.class);
								// A null result or list, or any err_code other than "0", is
								// treated as end of data; a null err_code makes equals throw, and
								// the catch below handles that the same way.
								if (columnDetail == null
										|| null == columnDetail.data
										|| !columnDetail.err_code.equals("0")) {
									// The page never goes below 1, so a failed first page is
									// retried as page 1.
									if (pageIndex > 1) {
										pageIndex--;
									}
									// The toast shows only once until a pull-down sets hasMoreData
									// back to true.
									if (hasMoreData) {
										Toast.makeText(getActivity(),
												"没有数据了", Toast.LENGTH_SHORT)
												.show();
										hasMoreData = false;
									}
									return;
								}

								// New items go after those already shown; duplicates across pages
								// are not filtered.
								for (ColumnItemDetail columnItemDetail : columnDetail.data) {
									columnItemDetailList.add(columnItemDetail);
								}
								columnAdapter.columnItemDetailList = columnItemDetailList;
								columnAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								if (pageIndex > 1) {
									pageIndex--;
								}
								if (hasMoreData) {
									Toast.makeText(getActivity(), "没有数据了",
											Toast.LENGTH_SHORT).show();
									hasMoreData = false;
								}
							}

						} else {
							if (pageIndex > 1) {
								pageIndex--;
							}
							if (hasMoreData) {
								// On request failure the network layer's message text is shown
								// instead.
								Toast.makeText(getActivity(), str,
										Toast.LENGTH_SHORT).show();
								hasMoreData = false;
							}
						}
					}

					@Override
					public void netError() {
						// pageIndex is left as it is here, so try again asks for the same page.
						showErrorView(true);
					}
				});

	}

}
