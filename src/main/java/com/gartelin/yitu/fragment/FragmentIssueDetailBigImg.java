package com.gartelin.yitu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.IssueActivity;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.ImageLoaderHelper;
import com.gartelin.yitu.util.LogUtils;

public class FragmentIssueDetailBigImg extends Fragment implements View.OnClickListener{
    public static final String TAG = "FragmentIssueDetailBigImg";
    public static final String KEY_URL = "key_url";
    public static final String KEY_SHOULD_BLUR_BG = "key_shouldblurbg";
    public static final int THUMB_SIZE = 150;
    
    protected View rootView;
    protected ImageView bigImage;
    protected String imageUrl;
    protected long issueId;
    protected View failLayout;
    protected View container;
    protected boolean shouldLoad = true;
    protected boolean shouldBlurBg;
    protected String localPath;
    /** 是否正在加载数据 */
    protected boolean loading;
    /** 当前fragment是否已经被销毁 */
  	protected boolean destroyed;
  	/** 大图是否显示完毕 */
  	protected boolean imageShown;
	
    public FragmentIssueDetailBigImg() {
    }
    
    /**
     * Runs when the fragment is created in code; views are not built yet, so only the fields are
     * set here.
     */
    public FragmentIssueDetailBigImg(String url, long issueId, boolean shouldLoad, boolean shouldBlur) {
    	this.imageUrl = url;
    	this.issueId = issueId;
    	this.shouldLoad = shouldLoad;
    	this.shouldBlurBg = shouldBlur;
    	this.localPath = AppUtils.getLocalPath(r(), imageUrl);
    }

    @Override
    @android.support.a.z
    public View a(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// The view is inflated only once and then reused on later view creation, but loadData
    	// below runs every time.
    	if (null == rootView) {
    		rootView = inflater.inflate(R.layout.activity_issue_page_item, container, false);
    		bigImage = (ImageView) rootView.findViewById(R.id.iv_issue_big_image);
    		bigImage.setOnClickListener((View.OnClickListener) r());
    		failLayout = rootView.findViewById(R.id.fail_layout);
    		// Saved state wins over the constructor values: a missing URL becomes "" and blur
    		// defaults to off.
    		if (savedInstanceState != null) {
    			imageUrl = savedInstanceState.getString(KEY_URL, "");
    			shouldBlurBg = savedInstanceState.getBoolean(KEY_SHOULD_BLUR_BG, false);
    			localPath = AppUtils.getLocalPath(r(), imageUrl);
    		}
    		failLayout.setOnClickListener(this);
    	}
    	loadData();
        return rootView;
    }
    
    @Override
    public void e(Bundle outState) {
    	super.e(outState);
    	outState.putString(KEY_URL, imageUrl);
    	outState.putBoolean(KEY_SHOULD_BLUR_BG, shouldBlurBg);
    }

	protected void loadData() {
		// A false shouldLoad skips exactly one load, then resets itself so the next call loads
		// normally.
		if (!shouldLoad) {
			LogUtils.debug("IssueActivityAdapter", "loadData mShouldLoad not");
			shouldLoad = true;
		} else {
			// Both flags are cleared before posting, so a fragment reloaded after j() is not still
			// seen as destroyed.
			loading = false;
			destroyed = false;
			rootView.post(new LoadDataRunnable(this));
		}
	}
    
	protected void loadImage(ImageView imageView, final View parentView, final String imageUrl, final boolean needBlur) {
		IssueActivity activity = (IssueActivity) r();
		if (activity != null) {
			int screenWidth = t().getDisplayMetrics().widthPixels;
	    	int screenHeight = t().getDisplayMetrics().heightPixels;
			// The decode target is the full screen size in pixels, cropped to fill it.
			com.b.a.b.e.c imageAware = new com.b.a.b.e.c(new com.b.a.b.a.e(screenWidth, screenHeight), com.b.a.b.a.h.CROP);
			ImageLoaderHelper.getImageLoader().a(imageUrl, imageAware, new ImageLoadCallback(this, imageView, needBlur), null);
		}
	}

	protected void applyBlur(View parent) {
		// The blur is applied only when it was requested and the big image is not yet shown.
		if (!imageShown && shouldBlurBg) {
			rootView.post(new BlurBackgroundRunnable(this, parent));
		}
	}
    
    @Override
    public void j() {
    	super.j();
    	bigImage.setImageBitmap(null);
    	destroyed = true;
    }

	protected void loadWhenMeasured(final ImageView iv) {
		// A width of 0 means the view is not laid out yet; imageShown stays false so a later call
		// can still run.
		if (iv == null || iv.getWidth() == 0) {
			return;
		}
		imageShown = true;
		// A 0 ms delay still queues the work behind the current main-thread message.
		GarteLinYiTuApp.mainHandler.postDelayed(new LoadWhenMeasuredRunnable(this, iv), 0);
	}

	@Override
	public void onClick(View v) {
		failLayout.setVisibility(View.GONE);
		((IssueActivity) r()).showLoading();
		// When offline, retry after 500 ms instead of requesting now.
		if (!AdManager.isNetworkAvailable(q())) {
			failLayout.postDelayed(new RetryLoadRunnable(this), 500);
		} else {
			this.loadData();
		}
	}

}
