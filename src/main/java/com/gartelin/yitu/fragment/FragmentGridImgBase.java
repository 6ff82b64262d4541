/*
 * Base for pull-to-refresh lists of images that load in pages. onCreateView inflates the layout,
 * takes the subclass's adapter, and attaches a scroll listener that pauses image loading during
 * flings and asks for the next page when scrolling stops at the end. It then calls
 * loadInitialData. requestPage checks the network and the loading flag before calling the
 * subclass's loadData, whose callback must call onLoadComplete to clear that flag. Failures show
 * either the error layout or a toast, depending on showErrorLayout.
 */
package com.gartelin.yitu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gartelin.yitu.R;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public abstract class FragmentGridImgBase extends FragmentBase implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    protected final int pageSize = 7;
    protected BaseAdapter adapter;
    protected View loadingLayout;
    protected View netErrorLayout;
    protected Handler handler = new Handler();
    protected PullToRefreshListView pullListView;
    protected ListView listView;
    /**
     * The inflated view is kept so that subclasses can read it after onCreateView;
     * FragmentCategory returns it again when the view is rebuilt.
     */
    protected View rootView;
    /**
     * Set by requestPage before loadData and cleared only by onLoadComplete. If a callback ever
     * fails to call onLoadComplete, every later request is skipped.
     */
    protected boolean loading;
    protected boolean showErrorLayout = true;
    protected boolean netAvailable;
    private View footerView;
    protected TextView footerTitle;
    /**
     * This tracks whether the footer is in the list, so add and remove each take effect only once
     * however often they are called.
     */
    protected boolean footerAdded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gird_page, container, false);

        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);

        netErrorLayout = rootView.findViewById(R.id.net_error_layout);
        netErrorLayout.findViewById(R.id.iv_net_error).setOnClickListener(this);

        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_grid_image);
        listView = pullListView.getRefreshableView();

        // createAdapter is called here, after the list view exists and before loadInitialData, so
        // loads always find an adapter.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        // setOnScrollListener keeps only one listener, so the paging listener is passed in through
        // this wrapper rather than set on its own.
        listView.setOnScrollListener(new ImageScrollListener());
        listView.setOnItemClickListener(this);
        pullListView.setOnRefreshListener(this);

        loadInitialData();

        return rootView;
    }

    /**
     * The footer view is inflated once and reused. If the fragment is detached before that
     * happens, the call does nothing.
     */
    protected void addFooter() {
        if (footerView == null) {
            if (getActivity() == null) {
                return;
            }

            footerView = View.inflate(getActivity(), R.layout.gridimg_foot_layout, null);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(lp);
            footerTitle = (TextView) footerView.findViewById(R.id.title);
        }
        if (!footerAdded) {
            listView.setFooterDividersEnabled(false);
            listView.addFooterView(footerView);
            footerAdded = true;
        }
    }

    protected void removeFooter() {
        if (footerAdded) {
            listView.removeFooterView(footerView);
            footerAdded = false;
        }
    }

    protected void loadInitialData() {
        requestPage(true);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestPage(true);
    }

    protected void onLoadComplete() {
        loading = false;

        // Unlike the first page, the pull animation ends at once here, with no 500 ms delay.
        if (pullListView.isRefreshing()) {
            pullListView.onRefreshComplete();
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    protected void showNetError() {
        if (showErrorLayout) {
            netErrorLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.show(getActivity(), R.string.toast_net_error);
        }
    }

    protected void requestPage(boolean isRefresh) {
        if (!AdManager.isNetworkAvailable(getActivity())) {
            // The no-network path does not set loading, so it never blocks a later request.
            handler.postDelayed(new GridNetRetryRunnable(this), 500);
        } else {
            if (pullListView.getVisibility() != View.VISIBLE) {
                pullListView.setVisibility(View.VISIBLE);
            }
            // A request made while one is in flight is dropped. For example, reaching the end
            // during a refresh does not ask for the next page.
            if (!loading) {
                loading = true;
                loadData(isRefresh);
            }
        }
    }

    @Override
    public void scrollToTop() {
        listView.smoothScrollToPosition(0);
    }

    /**
     * Any view wired to this listener triggers retry; subclasses may override it, as
     * FragmentDiscoveryPicture does.
     */
    @Override
    public void onClick(View v) {
        retry();
    }

    @Override
    public void retry() {
        // The error layout is hidden and the loading layout shown before the request;
        // onLoadComplete hides the loading layout again.
        netErrorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        requestPage(true);
    }

    private class ImageScrollListener extends PauseOnScrollListener {
        public ImageScrollListener() {
            // The arguments pause image loading during a fling but not during a normal scroll, and
            // every scroll event is also forwarded to GridScrollListener.
            super(ImageLoader.getInstance(), false, true, new GridScrollListener(FragmentGridImgBase.this));
        }
    }

    /**
     * Implementations send the request for a refresh (true) or the next page (false), and their
     * callback must end with onLoadComplete.
     */
    abstract void loadData(boolean isRefresh);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    protected abstract BaseAdapter createAdapter();

    /**
     * This counts the loaded items, not the list view's rows, so the paging check below ignores
     * header and footer rows when deciding whether there is anything yet.
     */
    abstract int getItemCount();

    /**
     * No network: the load ends and the net-error layout (or a toast) offers the retry.
     */
    static class GridNetRetryRunnable implements Runnable {
        private final FragmentGridImgBase fragment;

        GridNetRetryRunnable(FragmentGridImgBase fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.onLoadComplete();
            fragment.showNetError();
        }
    }

    /**
     * When scrolling stops at the end of a list that has items, the next page is asked for.
     */
    static class GridScrollListener implements AbsListView.OnScrollListener {
        private final FragmentGridImgBase fragment;

        GridScrollListener(FragmentGridImgBase fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getCount includes any header or footer rows. With 10 rows and row 9 visible when
            // scrolling stops, the next page is requested; with no items loaded, nothing is
            // requested.
            if (scrollState == SCROLL_STATE_IDLE && fragment.getItemCount() > 0
                    && view.getLastVisiblePosition() >= view.getCount() - 1) {
                fragment.requestPage(false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}
