/*
 * Shows the images of one column in a three-column pull-to-refresh grid and pages through the
 * server one page at a time. The column must be set with setNewsListFragmentData before
 * onActivityCreated, which loads the first page. Each load posts a JSON request carrying the page
 * index and column id. Returned records are appended to columnItemDetailList, the list object the
 * adapter displays. Pull-down clears the list and restarts at page 1, pull-up asks for the next
 * page, and a failed or empty reply steps the page index back. Tapping a cell opens a single-image
 * or a multi-image screen, depending on group_count.
 */
package com.gartelin.yitu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.MultiImageActivity;
import com.gartelin.yitu.activity.SingleImageActivity;
import com.gartelin.yitu.adapter.GridImageAdapter;
import com.gartelin.yitu.bean.ColumnCenter;
import com.gartelin.yitu.bean.ColumnTypeDetail;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.bean.TypeListRequestInfo;
import com.gartelin.yitu.http.InterfaceUtil;
import com.gartelin.yitu.http.NetworkAccess;
import com.gartelin.yitu.http.UrlUtil;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.Values;

import java.util.ArrayList;

public class ColumnListFragment extends Fragment {

    /**
     * The inflated root, kept so that init can find its child views.
     */
    private View view;
    private GridView mGridView;
    private GridImageAdapter columnAdapter;
    /**
     * Shared by reference with the adapter and passed whole to SingleImageActivity; loads append
     * to it in place.
     */
    private ArrayList<ImageInfo> columnItemDetailList = new ArrayList<ImageInfo>();
    /**
     * The 1-based page most recently requested. Pull-up raises it before the request, and failed
     * or empty replies lower it again, never below 1.
     */
    private int pageIndex = 1;
    /**
     * Once false, the failure toasts stop appearing. Nothing in this class sets it back to true,
     * pull-down included.
     */
    private boolean hasMoreData = true;
    /**
     * Must be set before onActivityCreated, because getColumnDetailData reads its id.
     */
    private ColumnCenter.ColumnItem columnItem;
    private PullToRefreshGridView mPullRefreshGridView;
    private Button try_again;
    private View error_view;
    private View loading_view;

    public void setNewsListFragmentData(ColumnCenter.ColumnItem columnItem, FragmentManager fragmentManager) {
        this.columnItem = columnItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Negative padding pulls the content 20 pixels past each edge of the root view.
        view = inflater.inflate(R.layout.fragment_column, null);
        view.setPadding(-20, -20, -20, -20);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        init();
        return view;
    }

    private void init() {
        mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.ptrgv_column_content);
        mPullRefreshGridView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The inner GridView gets the adapter and the tap handling, while the wrapper handles the
        // pull gestures.
        mGridView = mPullRefreshGridView.getRefreshableView();
        mGridView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Clear before resetting to page 1 so the reload is not appended after stale
                // items, and empty the grid with it so no cell outlives its item.
                columnItemDetailList.clear();
                columnAdapter.notifyDataSetChanged();
                pageIndex = 1;
                getColumnDetailData(columnItem);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Advances before loading. If the reply is empty or fails, the callback lowers the
                // index again, so at page 3 a failed request for 4 leaves 3 and the next pull-up
                // asks for 4 again.
                pageIndex++;
                getColumnDetailData(columnItem);
            }
        });
        mGridView.setNumColumns(3);
        mGridView.setHorizontalSpacing(1);
        mGridView.setVerticalSpacing(1);
        mGridView.setVerticalScrollBarEnabled(false);
        // The adapter is given this same list object, so later appends show up after
        // notifyDataSetChanged.
        columnAdapter = new GridImageAdapter(getActivity(), columnItemDetailList);
        mGridView.setAdapter(columnAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty or "0" group_count sends the whole list plus the tapped position to
                // SingleImageActivity; any other value sends only the tapped record to
                // MultiImageActivity.
                if (TextUtils.isEmpty(columnItemDetailList.get(position).group_count) || "0".equals(columnItemDetailList.get(position).group_count)) {
                    startActivity(new Intent(getActivity(), SingleImageActivity.class).putExtra("from", SingleImageActivity.Type.Type).putExtra("type_id", columnItemDetailList.get(position).type_id).putExtra("data", columnItemDetailList).putExtra("position", position));
                } else {
                    startActivity(new Intent(getActivity(), MultiImageActivity.class).putExtra("bean", columnItemDetailList.get(position)).putExtra("from", SingleImageActivity.Type.Type));
                }
            }

        });
        error_view = view.findViewById(R.id.error_view);
        // Tapping the error view hides it and retries the current pageIndex.
        error_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorView(false);
                getColumnDetailData(columnItem);
            }
        });
        loading_view = view.findViewById(R.id.loading_view);
    }

    /**
     * Both states hide the loading view; the pull wrapper and its inner grid are always shown or
     * hidden together.
     */
    private void showErrorView(boolean show) {
        if (show) {
            loading_view.setVisibility(View.GONE);
            mPullRefreshGridView.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            error_view.setVisibility(View.VISIBLE);
        } else {
            loading_view.setVisibility(View.GONE);
            mPullRefreshGridView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            error_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter and views that the callback touches already
        // exist.
        getColumnDetailData(columnItem);
    }

    /**
     * Builds a request from the page size, the current pageIndex, the column id and the request
     * type "type", serializes it with Gson, and hands it to NetworkAccess. The callback then
     * appends the results or rolls the page back.
     */
    private void getColumnDetailData(ColumnCenter.ColumnItem columnItem) {
        // Every attempt starts with the grid visible and the error view hidden.
        showErrorView(false);
        TypeListRequestInfo reqInfo = new TypeListRequestInfo();
        reqInfo.setPage_size(String.valueOf(Values.PAGE_SIZE));
        reqInfo.setPage(String.valueOf(pageIndex));
        reqInfo.setType_id(columnItem.id);
        reqInfo.setRequest("type");
        NetworkAccess.getInstance(getActivity()).dataLoad(UrlUtil.URL_a_getAllImage, UrlUtil.URL_c, new Gson().toJson(reqInfo), new InterfaceUtil.DataCallBack() {
            @Override
            public void dataCallBack(boolean isSuccess, String result) {
                // The refresh indicator is stopped on every reply that reaches this method,
                // successful or not.
                mPullRefreshGridView.onRefreshComplete();
                if (isSuccess) {
                    showErrorView(false);
                    try {
                        ColumnTypeDetail columnDetail = GsonUtils.json2bean(result, ColumnTypeDetail.class);
                        // A page counts only when it parses, has data, and has err_code "0". A
                        // null err_code or a null contents list throws here and lands in the catch
                        // below, which treats it like an empty page.
                        if (columnDetail != null && columnDetail.data != null && columnDetail.err_code.equals("0")) {
                            for (ImageInfo bean : columnDetail.data.contents) {
                                // Records without a group_id take their img_id, so every appended
                                // record carries a group id whenever img_id is present.
                                if (TextUtils.isEmpty(bean.group_id)) {
                                    bean.group_id = bean.img_id;
                                }
                                columnItemDetailList.add(bean);
                            }
                            // The adapter already holds this list, so the grid redraws with old
                            // and new items together: 30 shown plus 30 appended shows 60.
                            columnAdapter.data = columnItemDetailList;
                            columnAdapter.notifyDataSetChanged();
                        } else {
                            // Rolls back the page that gave nothing, never below 1: 4 becomes 3,
                            // while 1 stays 1.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            // Only the first failure in the fragment's life shows a toast.
                            if (hasMoreData) {
                                Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
                                hasMoreData = false;
                            }
                        }
                    } catch (Exception e) {
                        // A parse error or a missing field is handled the same way as an empty
                        // page.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        if (hasMoreData) {
                            Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
                            hasMoreData = false;
                        }
                    }
                } else {
                    // A failed request gets the same rollback, but its toast shows the returned
                    // result text.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    if (hasMoreData) {
                        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                        hasMoreData = false;
                    }
                }
            }

            @Override
            public void netError() {
                // A network failure swaps the grid for the tappable error view. pageIndex is not
                // rolled back here, so after a failed pull-up the retry asks for the advanced
                // page.
                showErrorView(true);
            }
        });
    }
}
