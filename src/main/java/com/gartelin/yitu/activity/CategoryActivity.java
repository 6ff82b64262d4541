/*
 * Shows categories as tabbed pages: the custom action bar holds a back button and a tab indicator
 * bound to a ViewPager, whose adapter is built over a list of category titles. onCreate builds the
 * views, restores the saved page index and shows a loading dialog. It then asks for the
 * categories, or schedules a retry when offline. Tapping the error layout's image retries by hand.
 */
package com.gartelin.yitu.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.CategoryActivityPageAdapter;
import com.gartelin.yitu.bean.CategoryTitleList;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.util.UrlBuilder;
import com.gartelin.yitu.view.pagerindicater.TabPageIndicator;

import java.util.ArrayList;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private ImageButton topBarLeft;

    CategoryActivityPageAdapter pageAdapter;
    public static final String TAG = "CategoryActivity";

    Dialog loadingDialog;
    View netErrorLayout;

    /**
     * Still empty when setupPager passes this same list to the page adapter.
     */
    ArrayList<CategoryTitleList.CategoryTitle> categoryTitles = new ArrayList<CategoryTitleList.CategoryTitle>();
    public static final String KEY_INIT_CATE_ID = "initCateId";
    public static final String KEY_PAGE_INDEX = "pageIndex";
    int currentPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // initActionBar must run before initViews, because initViews sets a click listener on the
        // topBarLeft that initActionBar looks up.
        initActionBar();
        initViews();

        // The page index saved by onSaveInstanceState, or zero on a fresh start.
        currentPageIndex = 0;
        if (null != savedInstanceState) {
            currentPageIndex = savedInstanceState.getInt(KEY_PAGE_INDEX);
        }

        loadingDialog = new Dialog(this, R.style.loading_progress);
        loadingDialog.setContentView(R.layout.loading_progressbar);
        loadingDialog.show();

        // The pager and indicator are connected before the request is made.
        setupPager();
        loadCategories();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.activity_category_topbar);
            topBarLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.ib_category_topbar_left);
            tabIndicator = (TabPageIndicator) actionBar.getCustomView().findViewById(R.id.tpi_category_topbar);
        }
    }

    private void initViews() {
        viewPager = (ViewPager) this.findViewById(R.id.vp_content);
        netErrorLayout = findViewById(R.id.net_error_layout);
        netErrorLayout.findViewById(R.id.iv_net_error).setOnClickListener(this);
        topBarLeft.setOnClickListener(this);
    }

    private void setupPager() {

        pageAdapter = new CategoryActivityPageAdapter(getSupportFragmentManager(), categoryTitles);
        viewPager.setAdapter(pageAdapter);
        tabIndicator.setViewPager(viewPager);
    }

    /**
     * With a network the category URL is requested with a callback; without one, a retry runnable
     * is posted on the error layout to run after 500 ms.
     */
    private void loadCategories() {
        if (AdManager.isNetworkAvailable(this)) {
            AdManager.request(UrlBuilder.buildCategoryUrl(getApplicationContext()), new CategoryLoadCallback(this));
        } else {
            netErrorLayout.postDelayed(new RetryLoadRunnable(this), 500L);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under KEY_PAGE_INDEX and read back in onCreate.
        outState.putInt(KEY_PAGE_INDEX, viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_category_topbar_left:
                onBackPressed();
                break;
            // Retry tap: shows the loading dialog again, hides the error layout and repeats the
            // load.
            case R.id.iv_net_error:
                loadingDialog.show();
                netErrorLayout.setVisibility(View.GONE);
                loadCategories();
                break;
            default:
                break;
        }
    }
}
