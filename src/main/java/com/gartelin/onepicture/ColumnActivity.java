/*
 * Shows a row of column tabs above a pager, with one list fragment per column, once a connectivity
 * check passes. On creation and on each retry tap, checkNet either shows the error layout or runs
 * init. init wires the tab indicator to the pager and then loads the column titles, using cached
 * JSON from shared preferences first and otherwise fetching it over the network. Parsed items are
 * appended to columnItemList, which the adapter reads for its count, titles and fragments.
 * initData then refreshes both views and selects the tab whose title equals the type_name extra.
 */
package com.gartelin.onepicture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartelin.onepicture.bean.ColumnCenter;
import com.gartelin.onepicture.fragment.ColumnListFragment;
import com.gartelin.onepicture.http.CheckNetWork;
import com.gartelin.onepicture.http.InterfaceUtil;
import com.gartelin.onepicture.http.NetworkAccess;
import com.gartelin.onepicture.http.UrlUtil;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.SharePreference;
import com.gartelin.onepicture.util.Values;
import com.gartelin.yitu.view.pagerindicater.TabPageIndicator;
import com.gartelin.yitu.R;

import java.util.ArrayList;
import java.util.List;

public class ColumnActivity extends FragmentActivity {
    private RelativeLayout rl_back;
    private Button try_again;
    private ImageView back;
    private TabPageIndicator vpitpi_column;// 分类导航
    private ViewPager vp_column;
    private SimpleFragmentPagerAdapter adapter;
    private FragmentManager fm;
    private View net_error_layout;
    private View column_layout;
    /**
     * Backing data for the adapter and the indicator; processTitleData only appends to it, and the
     * views see changes only after initData notifies them.
     */
    private List<ColumnCenter.ColumnItem> columnItemList = new ArrayList<ColumnCenter.ColumnItem>();
    /**
     * Title of the tab to open on; if the intent has no such extra this is null, equals never
     * matches it, and every tab keeps the 14 size.
     */
    private String type_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_column);
        type_name = getIntent().getStringExtra("type_name");
        net_error_layout = findViewById(R.id.net_error_layout);
        column_layout = findViewById(R.id.column_layout);
        try_again = (Button) findViewById(R.id.try_again);
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkNet();
            }
        });
        checkNet();
    }

    /**
     * Runs on creation and on each retry, so a retry after connectivity returns builds the pager
     * and requests titles again.
     */
    private void checkNet() {
        if (CheckNetWork.checkNetWorkStatus(ColumnActivity.this)) {
            showNetErrorView(false);
            init();
        } else {
            showNetErrorView(true);
        }
    }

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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Enlarges only the newly selected tab; for example, selecting page 2 of three
                // gives text sizes 14, 14, 16.
                for (int i = 0; i < vpitpi_column.getmTabLayout().getChildCount(); i++) {
                    TabPageIndicator.TabView t = (TabPageIndicator.TabView) vpitpi_column.getmTabLayout().getChildAt(i);
                    if (i == position) {
                        t.setTextSize(16);
                    } else {
                        t.setTextSize(14);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        vp_column = (ViewPager) findViewById(R.id.vp_column);
        fm = getSupportFragmentManager();
        adapter = new SimpleFragmentPagerAdapter(fm);
        vp_column.setAdapter(adapter);
        vpitpi_column.setViewPager(vp_column);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called last because loading ends in initData, which needs the adapter and indicator set
        // up above.
        getColumnTitleData();
    }

    /**
     * Both notifies come before the loop because it reads tab view i for every list item and so
     * needs one tab per item. With titles A, B, C and type_name "B", index 1 is selected, the
     * pager moves to page 1, and the sizes become 14, 16, 14.
     */
    private void initData() {
        adapter.notifyDataSetChanged();
        vpitpi_column.notifyDataSetChanged();
        for (int i = 0; i < columnItemList.size(); i++) {
            if (columnItemList.get(i).title.equals(type_name)) {
                vpitpi_column.setmSelectedTabIndex(i);
                vpitpi_column.setCurrentItem(i);
                vp_column.setCurrentItem(i);
                TabPageIndicator.TabView t = (TabPageIndicator.TabView) vpitpi_column.getmTabLayout().getChildAt(i);
                t.setSelected(true);
                t.setTextSize(16);
            } else {
                TabPageIndicator.TabView t = (TabPageIndicator.TabView) vpitpi_column.getmTabLayout().getChildAt(i);
                t.setTextSize(14);
            }
        }
    }

    class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each request, since the state adapter may destroy and
            // recreate pages; the column item and fragment manager are passed in through a setter.
            ColumnListFragment columnListFragment = new ColumnListFragment();
            columnListFragment.setNewsListFragmentData(columnItemList.get(position), fm);
            return columnListFragment;
        }

        @Override
        public int getCount() {
            return columnItemList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position is taken modulo the list size, so position 4 with 3 items shows the
            // title of item 1.
            return columnItemList != null ? columnItemList.get(position % columnItemList.size()).title : "";
        }
    }

    /**
     * A parse exception is swallowed, leaving columnCenter null, so the list stays unchanged.
     * initData still runs, so the views are refreshed either way.
     */
    protected void processTitleData(String result) {
        ColumnCenter columnCenter = null;
        try {
            columnCenter = GsonUtils.json2bean(result, ColumnCenter.class);
        } catch (Exception e) {

        }
        // Items are added only when parsing succeeded, data is present and err_code is "0".
        if (columnCenter != null && columnCenter.data != null && columnCenter.err_code.equals("0")) {
            for (ColumnCenter.ColumnItem columnItem : columnCenter.data) {
                columnItemList.add(columnItem);
            }
        }
        initData();
    }

    private void getColumnTitleData() {
        // A non-empty cached response is used as is, and no network request is made.
        String columnTitleResult = SharePreference.getInstance(ColumnActivity.this).readString(Values.ColumnTitleResult, "");
        if (!TextUtils.isEmpty(columnTitleResult)) {
            processTitleData(columnTitleResult);
        } else {
            // Requests the title list with an empty JSON object as the body. On success the raw
            // response is parsed and then written to the cache for later launches.
            NetworkAccess.getInstance(ColumnActivity.this).dataLoad(UrlUtil.URL_a_columnTitle, UrlUtil.URL_c_imgColum, "{}", new InterfaceUtil.DataCallBack() {
                @Override
                public void dataCallBack(boolean isSuccess, String result) {
                    if (isSuccess) {
                        processTitleData(result);
                        SharePreference.getInstance(ColumnActivity.this).saveString(Values.ColumnTitleResult, result);
                    } else {
                        // On a failed request the cache is read again, and the error layout is
                        // shown only if it is still empty.
                        String columnTitleResult = SharePreference.getInstance(ColumnActivity.this).readString(Values.ColumnTitleResult, "");
                        if (!TextUtils.isEmpty(columnTitleResult)) {
                            processTitleData(columnTitleResult);
                        } else {
                            // 网络错误
                            showNetErrorView(true);
                        }
                    }
                }

                @Override
                public void netError() {
                    // A transport-level failure always shows the error layout, without looking at
                    // the cache.
                    showNetErrorView(true);
                }
            });
        }
    }
}
