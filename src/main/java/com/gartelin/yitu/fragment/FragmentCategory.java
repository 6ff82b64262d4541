package com.gartelin.yitu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartelin.yitu.adapter.MagazineGridAdapter;
import com.gartelin.yitu.bean.CategoryTitleList;
import com.gartelin.yitu.bean.MagazineBean;
import com.gartelin.yitu.bean.RequestBeanMagaList;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtils;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.ArrayList;

public class FragmentCategory extends FragmentGridImgBase implements View.OnClickListener {
    public static final String CATEGORY_TAG = "FragmentCategory";
    public static final String KEY_CATEGORY_TITLE = "mCategoryTitle";
    private CategoryTitleList.CategoryTitle categoryTitle;
    int pageNum = 1;
    ArrayList<MagazineBean> magazines = new ArrayList();

    public FragmentCategory() {
    }

    /**
     * categoryTitle is set only here or restored in onCreateView. loadData dereferences it, so a
     * fragment built with the empty constructor and no saved state cannot load.
     */
    public FragmentCategory(CategoryTitleList.CategoryTitle title) {
        categoryTitle = title;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MagazineGridAdapter(getActivity(), magazines, true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // If the view already exists, it is handed back as is. The adapter is flagged
        // viewRestored, and no state is read and no load is started.
        if (rootView != null) {
            MagazineGridAdapter gridAdapter = (MagazineGridAdapter) adapter;
            gridAdapter.viewRestored = true;
            // The fragment manager wrapped the view in a frame last time; it must leave that frame
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            view = rootView;
        } else {
            if (savedInstanceState != null) {
                // This must come before super.onCreateView, which calls loadInitialData; that
                // reaches loadData and reads categoryTitle.
                categoryTitle = savedInstanceState.getParcelable(KEY_CATEGORY_TITLE);
            }
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    @Override
    int getItemCount() {
        return magazines.size();
    }

    @Override
    void loadData(boolean isRefresh) {
        // A refresh restarts at page 1; otherwise the page number advances before the request. For
        // example, after pages 1 and 2 the next request asks for 3. CategoryLoadCallback steps it
        // back if that request fails.
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }

        RequestBeanMagaList content = new RequestBeanMagaList();
        content.setPn(pageNum);
        content.setPs(AppConstants.PAGE_SIZE);
        content.setCate_id(categoryTitle.getCate_id());
        // The image size is fixed at 351x624 here rather than derived from the screen as the other
        // pages do.
        content.setSize("351x624");

        String url = UrlBuilder.getMagaListUrl(getActivity(), JsonUtils.toJson(content));
        LogUtils.log(CATEGORY_TAG, "loadData url" + url);

        AdManager.request(url, new CategoryLoadCallback(this, isRefresh));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CATEGORY_TITLE, categoryTitle);
    }
}
