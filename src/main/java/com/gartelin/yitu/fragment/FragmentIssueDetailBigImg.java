/*
 * Shows one full-screen image page inside IssueActivity. onCreateView builds or reuses the page
 * view and calls loadData, which posts LoadDataRunnable. That runnable asks ImageLoaderHelper for
 * the image at screen size, and ImageLoadCallback handles the result. On success the callback sets
 * the bitmap, may post BlurBackgroundRunnable to hand a blurred copy of the page to the activity,
 * and fades the image in. On failure it shows the retry layout, and tapping that layout reloads.
 * The posted runnables and callbacks hold the fragment and check the shared loading, destroyed and
 * imageShown flags, since they can run after the view is gone.
 */
package com.gartelin.yitu.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.IssueActivity;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.ImageLoaderHelper;
import com.gartelin.yitu.util.ImageViewUtils;
import com.gartelin.yitu.util.LogUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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
    /**
     * When false, the next loadData skips exactly one load and sets this back to true.
     */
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
     * Only imageUrl and shouldBlurBg are written to saved state, so issueId and shouldLoad come
     * back at their defaults when the system recreates the page.
     */
    public FragmentIssueDetailBigImg(String url, long issueId, boolean shouldLoad, boolean shouldBlur) {
    	this.imageUrl = url;
    	this.issueId = issueId;
    	this.shouldLoad = shouldLoad;
    	this.shouldBlurBg = shouldBlur;
    	this.localPath = AppUtils.getLocalPath(getActivity(), imageUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Saved state wins over the constructor values: a missing URL becomes "" and blur
    	// defaults to off. Read at creation, so a page restored but not shown saves them again.
    	if (savedInstanceState != null) {
    		imageUrl = savedInstanceState.getString(KEY_URL, "");
    		shouldBlurBg = savedInstanceState.getBoolean(KEY_SHOULD_BLUR_BG, false);
    		localPath = AppUtils.getLocalPath(getActivity(), imageUrl);
    	}
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// rootView outlives onDestroyView, so a recreated view reuses the same widgets, and their
    	// listeners are set only once.
    	if (null == rootView) {
    		rootView = inflater.inflate(R.layout.activity_issue_page_item, container, false);
    		bigImage = (ImageView) rootView.findViewById(R.id.iv_issue_big_image);
    		// The host activity must implement View.OnClickListener, or this cast throws
    		// ClassCastException.
    		bigImage.setOnClickListener((View.OnClickListener) getActivity());
    		failLayout = rootView.findViewById(R.id.fail_layout);
    		failLayout.setOnClickListener(this);
    	} else if (rootView.getParent() != null) {
    		// The reused view still sits in the frame its last creation was wrapped in.
    		((ViewGroup) rootView.getParent()).removeView(rootView);
    	}
    	// Runs on every view creation, including reuse, so a returning page fetches its image
    	// again.
    	loadData();
        return rootView;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putString(KEY_URL, imageUrl);
    	outState.putBoolean(KEY_SHOULD_BLUR_BG, shouldBlurBg);
    }

	protected void loadData() {
		if (!shouldLoad) {
			LogUtils.debug("IssueActivityAdapter", "loadData mShouldLoad not");
			shouldLoad = true;
		} else {
			// Both flags are cleared before posting, so a fragment reloaded after onDestroyView is not
			// still seen as destroyed.
			loading = false;
			destroyed = false;
			// View.post runs the load on the main thread once the view is attached.
			rootView.post(new LoadDataRunnable(this));
		}
	}
    
	protected void loadImage(ImageView imageView, final View parentView, final String imageUrl, final boolean needBlur) {
		IssueActivity activity = (IssueActivity) getActivity();
		if (activity != null) {
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
	    	int screenHeight = getResources().getDisplayMetrics().heightPixels;
			// NonViewAware asks for a bitmap sized to the screen with crop scaling, for example
			// 1080×1920 on such a display. Because no view is bound, the loader does not set the
			// image itself, and ImageLoadCallback does.
			NonViewAware imageAware = new NonViewAware(new ImageSize(screenWidth, screenHeight), ViewScaleType.CROP);
			ImageLoaderHelper.getInstance().loadImage(imageUrl, imageAware, new ImageLoadCallback(this, imageView, needBlur), null);
		}
	}

	/**
	 * imageShown turns true only in loadWhenMeasured, which the callback calls after this. So the
	 * first load that reaches a measured view blurs, and later reloads do not. Posting lets the
	 * new bitmap be laid out before the page is drawn for blurring.
	 */
	protected void applyBlur(View parent) {
		if (!imageShown && shouldBlurBg) {
			rootView.post(new BlurBackgroundRunnable(this, parent));
		}
	}
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	bigImage.setImageBitmap(null);
    	// Pending runnables and callbacks see this and stop; loadData clears it again.
    	destroyed = true;
    }

	protected void loadWhenMeasured(final ImageView iv) {
		// A width of 0 means the view is not laid out yet. Then there is no fade, and imageShown
		// stays false, so a later load may blur again.
		if (iv == null || iv.getWidth() == 0) {
			return;
		}
		imageShown = true;
		GarteLinYiTuApp.mainHandler.postDelayed(new LoadWhenMeasuredRunnable(this, iv), 0);
	}

	@Override
	public void onClick(View v) {
		// Only failLayout is registered to this listener, so every tap here is a retry.
		failLayout.setVisibility(View.GONE);
		((IssueActivity) getActivity()).showLoading();
		if (!AdManager.isNetworkAvailable(getActivity())) {
			// With no network, the retry waits 500 ms. If it still fails, the load callback shows
			// the retry layout again.
			failLayout.postDelayed(new RetryLoadRunnable(this), 500);
		} else {
			this.loadData();
		}
	}

	/**
	 * 开始加载大图；页面已销毁、正在加载或已离开界面时不做
	 */
	static class LoadDataRunnable implements Runnable {
		private final FragmentIssueDetailBigImg fragment;

		LoadDataRunnable(FragmentIssueDetailBigImg fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Two runnables queued before either runs start only one load, because the first one
			// sets loading.
			if (fragment.destroyed || fragment.loading || fragment.getActivity() == null) {
				return;
			}
			fragment.loading = true;
			fragment.loadImage(fragment.bigImage, fragment.rootView, fragment.imageUrl, fragment.shouldBlurBg);
		}
	}

	/**
	 * 大图加载完：显示出来，需要时模糊成最后一页的背景，再淡入；失败时显示重试页。都会收起 loading
	 */
	static class ImageLoadCallback extends SimpleImageLoadingListener {
		private final FragmentIssueDetailBigImg fragment;
		private final ImageView imageView;
		private final boolean needBlur;

		ImageLoadCallback(FragmentIssueDetailBigImg fragment, ImageView imageView, boolean needBlur) {
			this.fragment = fragment;
			this.imageView = imageView;
			this.needBlur = needBlur;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// loading is cleared before any other check in each outcome, so a later
			// LoadDataRunnable is never blocked.
			fragment.loading = false;
			if (fragment.destroyed || fragment.getActivity() == null) {
				return;
			}
			imageView.setImageBitmap(loadedImage);
			if (needBlur) {
				fragment.applyBlur(fragment.rootView);
			}
			fragment.loadWhenMeasured(imageView);
			((IssueActivity) fragment.getActivity()).dismissLoading();
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			fragment.loading = false;
			LogUtils.debug(TAG, "onLoadingFailed " + imageUri);
			if (fragment.destroyed || fragment.getActivity() == null) {
				return;
			}
			fragment.failLayout.setVisibility(View.VISIBLE);
			((IssueActivity) fragment.getActivity()).dismissLoading();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			fragment.loading = false;
		}
	}

	/**
	 * 把这一页画下来模糊，作为最后一页（推荐页）的背景
	 */
	static class BlurBackgroundRunnable implements Runnable {
		private final FragmentIssueDetailBigImg fragment;
		private final View parent;

		BlurBackgroundRunnable(FragmentIssueDetailBigImg fragment, View parent) {
			this.fragment = fragment;
			this.parent = parent;
		}

		@Override
		public void run() {
			IssueActivity activity = (IssueActivity) fragment.getActivity();
			if (fragment.destroyed || activity == null) {
				return;
			}
			// If the helper returns null, the activity keeps the background it had.
			Bitmap blurred = ImageViewUtils.getBlurBitmap(parent, 8, 6);
			if (blurred != null) {
				activity.setLastPageBackground(blurred);
			}
		}
	}

	/**
	 * 大图已有大小：淡入显示
	 */
	static class LoadWhenMeasuredRunnable implements Runnable {
		private final FragmentIssueDetailBigImg fragment;
		private final ImageView imageView;

		LoadWhenMeasuredRunnable(FragmentIssueDetailBigImg fragment, ImageView imageView) {
			this.fragment = fragment;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			if (fragment.destroyed) {
				return;
			}
			// Fades from transparent to opaque over 200 ms.
			AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
			alpha.setDuration(200L);
			alpha.setInterpolator(ImageLoaderHelper.interpolator);
			imageView.startAnimation(alpha);
		}
	}

	/**
	 * 没有网络时点了重试，稍后再加载；仍然失败时加载回调会再显示重试页
	 */
	static class RetryLoadRunnable implements Runnable {
		private final FragmentIssueDetailBigImg fragment;

		RetryLoadRunnable(FragmentIssueDetailBigImg fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			if (!fragment.destroyed) {
				fragment.loadData();
			}
		}
	}
}
