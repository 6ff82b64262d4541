/*
 * Settings screen. Its rows open the favourites, subscriptions and about screens or the app-store
 * page, clear the image caches, or check for a new version, and all taps, including the update
 * dialog's buttons, arrive in one onClick. The cache size is counted on a worker thread into
 * cacheSize and shown on the handler's thread through UpdateCacheSizeRunnable. Clearing runs on a
 * worker thread behind a progress dialog, then closes it and counts the size again. An update
 * check sends the init request, and UpdateCheckCallback parses the answer and opens the update
 * dialog. checkingUpdate blocks a second check while one is pending.
 */
package com.gartelin.yitu.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.AboutUsActivity;
import com.gartelin.yitu.activity.MyFavoriteActivity;
import com.gartelin.yitu.activity.MySubscribeActivity;
import com.gartelin.yitu.bean.InitResponseWrapperBean;
import com.gartelin.yitu.bean.RequestBeanInit;
import com.gartelin.yitu.net.AdManager;
import com.gartelin.yitu.net.HttpResponseCallback;
import com.gartelin.yitu.service.DownloadService;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.GsonUtils;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UrlBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.io.File;

public class FragmentSettings extends FragmentBase implements View.OnClickListener {
    public static final String TAG = "FragmentSettings";
    
    /**
     * Bound to the looper of the thread that creates the fragment. Worker threads post their view
     * updates through it.
     */
    Handler handler = new Handler();
    /**
     * Set just before the request is sent and cleared in both callback paths. While true, taps on
     * the update row are ignored.
     */
    boolean checkingUpdate;
    private RelativeLayout favouriteLayout;
    private RelativeLayout subscribeLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout checkUpdateLayout;
    TextView cacheSizeText;
    /**
     * Bytes in the image disk cache, as CacheSizeRunnable last counted them.
     */
    long cacheSize;
    Dialog clearCacheDialog;
    private Runnable clearCacheRunnable;
    private Runnable cacheSizeRunnable;
	private Dialog updateDialog;
    
    /**
     * The last valid init answer; update_now reads the download URL from it.
     */
    InitResponseWrapperBean versionInfo;
    RelativeLayout givePraiseLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        favouriteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_settings_favourite);
        subscribeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_settings_subscribe);
        clearCacheLayout = (RelativeLayout) rootView.findViewById(R.id.rl_settings_clear_cache);
        cacheSizeText = (TextView) rootView.findViewById(R.id.tv_settings_clear_cache);
        checkUpdateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_settings_checkout_update);
        aboutUsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_settings_about_us);
        givePraiseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_settings_give_praise);
        setupListeners();
        return rootView;
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// The page restored as the current one (after a rotation) is selected before its view
    	// exists, so the size is counted again once the view is there.
    	loadCacheSize();
    }
    
    public void loadCacheSize() {
    	if (null == cacheSizeRunnable) {
    		cacheSizeRunnable = new CacheSizeRunnable(this);
    	}
    	// The same runnable runs on a new thread for each call, so overlapping calls each count
    	// the cache and each post a result.
    	new Thread(cacheSizeRunnable, "yitu-getCacheSize").start();
    }

    // 添加监听
    private void setupListeners() {
        aboutUsLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
  		// If the stored sw_review value is 1, the praise row is hidden and gets no listener. A
  		// missing value or a missing activity counts as 0, so the row shows.
  		int switchValue = getActivity() != null ? PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("sw_review", 0) : 0;
  		if (switchValue == 1) {
			givePraiseLayout.setVisibility(View.GONE);
		} else {
			givePraiseLayout.setOnClickListener(this);
		}
        
        favouriteLayout.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
    }

	public void updateCacheSize() {
		// A null row means onCreateView has not run, so there is no text view to update yet. The
		// caller is a worker thread, hence the post.
		if (null == givePraiseLayout) {
			return;
		}
		handler.post(new UpdateCacheSizeRunnable(this));
	}

	@Override
	public void onClick(View v) {
		// Taps that AppUtils.isFastClick flags are dropped.
		if (!AppUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.rl_settings_favourite:
				startActivity(new Intent(getActivity(), MyFavoriteActivity.class));
				break;
			case R.id.rl_settings_subscribe:
				startActivity(new Intent(getActivity(), MySubscribeActivity.class));
				break;
			case R.id.rl_settings_clear_cache:
				// The progress dialog is created once and reused, and the back key can close it.
				if (null == clearCacheDialog) {
					clearCacheDialog = new Dialog(getActivity(), R.style.loading_progress);
					clearCacheDialog.setContentView(R.layout.loading_progressbar_no_title);
					clearCacheDialog.setCancelable(true);// 是否可以按“返回键”消失  
		        }
				clearCacheDialog.show();
				long currTime = System.currentTimeMillis();
				if (null == clearCacheRunnable) {
					clearCacheRunnable = new ClearCacheRunnable(this, currTime);
				}
				// The runnable closes the dialog and counts the size again when it is done.
				new Thread(clearCacheRunnable, "yitu-clearCache").start();
				break;
			case R.id.rl_settings_checkout_update:
				if (!checkingUpdate) {
					checkUpdate(getActivity());
				}
				break;
			case R.id.rl_settings_about_us:
				startActivity(new Intent(getActivity(), AboutUsActivity.class));
				break;
			case R.id.rl_settings_give_praise:
				// The market: URI opens a store app. If none can take it, the exception is caught
				// and only printed.
				Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Dialog
			case R.id.update_later:
				updateDialog.dismiss();
				break;
			case R.id.update_now:
				if (null != versionInfo) {
					// DownloadService receives the market URL from the answer as its "url" extra.
					getActivity().startService(new Intent(getActivity(), DownloadService.class).putExtra("url", versionInfo.getData().getVer().getMarket()));
				}
				updateDialog.dismiss();
				break;
			case R.id.tv_update_dialog_not_need_update:
				updateDialog.dismiss();
				break;
			}
		}
	}
	
    private void checkUpdate(Context context) {
		// With no network the user gets a toast, and checkingUpdate stays false, so a retry is
		// allowed.
		if (!AdManager.isNetworkAvailable(getActivity())) {
			ToastUtils.show(getActivity(), R.string.toast_net_error);
		} else {
			checkingUpdate = true;
			RequestBeanInit bean = new RequestBeanInit();
			bean.setOs(AppConstants.OS);
			bean.setVer(AppUtils.getVersionName(context));
			bean.setPid(AppUtils.getPid(context));
			bean.setVer_code(AppUtils.getVersionCode(context));
			// URL
			String publicParam = JsonUtils.toJson(bean);
			String url = UrlBuilder.getInitUrl(context, publicParam);
			AdManager.request(url, new UpdateCheckCallback(this));
		}
	}

	/** 版本升级Dialog **/
	private void showUpdateDialog(InitResponseWrapperBean mVersionInfo, boolean hasUpdate) {
		// A new dialog is built on each call. hasUpdate picks the update-now/later buttons or the
		// single up-to-date button.
		updateDialog = new Dialog(getActivity(), R.style.dialog);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.update_dialog_layout, null);
		TextView tvContent = (TextView) v.findViewById(R.id.tv_update_dialog_desc);
		LinearLayout layoutNeedUpdate = (LinearLayout) v.findViewById(R.id.ll_update_dialog_need_update);
		TextView tvUpdate = (TextView) v.findViewById(R.id.tv_update_dialog_not_need_update);
		TextView mUpdateNow;
		TextView mUpdateLater;
		if (hasUpdate) {
			layoutNeedUpdate.setVisibility(View.VISIBLE);
			tvUpdate.setVisibility(View.GONE);
			tvContent.setText(mVersionInfo.getData().getVer().getDesc());
			mUpdateNow = (TextView) layoutNeedUpdate.findViewById(R.id.update_now);
			mUpdateLater = (TextView) layoutNeedUpdate.findViewById(R.id.update_later);
			mUpdateNow.setOnClickListener(this);
			mUpdateLater.setOnClickListener(this);
		} else {
			layoutNeedUpdate.setVisibility(View.GONE);
			tvUpdate.setVisibility(View.VISIBLE);
			tvContent.setText(R.string.settings_not_need_update);
			tvUpdate.setOnClickListener(this);
		}
		updateDialog.setContentView(v);
		updateDialog.show();
	}
    
	/**
	 * Counts the image disk cache on its own thread, then shows the size.
	 */
	static class CacheSizeRunnable implements Runnable {
		private final FragmentSettings fragment;

		CacheSizeRunnable(FragmentSettings fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			long size = 0;
			// Counts only files directly in the disk cache folder, not subfolders. For example,
			// files of 1000, 2000 and 500 bytes give 3500. If listFiles returns null, the size is
			// 0.
			File[] files = ImageLoader.getInstance().getDiskCache().getDirectory().listFiles();
			if (files != null) {
				for (File file : files) {
					size += file.length();
				}
			}
			// Written on this worker thread and read on the handler's thread once updateCacheSize
			// posts.
			fragment.cacheSize = size;
			fragment.updateCacheSize();
		}
	}

	static class UpdateCacheSizeRunnable implements Runnable {
		private final FragmentSettings fragment;

		UpdateCacheSizeRunnable(FragmentSettings fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.cacheSizeText.setText(Formatter.formatFileSize(fragment.cacheSizeText.getContext(), fragment.cacheSize));
		}
	}

	/**
	 * Empties the image caches off the main thread. The dialog stays at least MIN_SHOW_MS after
	 * startTime; then it closes and the size is counted again.
	 */
	static class ClearCacheRunnable implements Runnable {
		private static final long MIN_SHOW_MS = 1000;
		private final FragmentSettings fragment;
		private final long startTime;

		ClearCacheRunnable(FragmentSettings fragment, long startTime) {
			this.fragment = fragment;
			this.startTime = startTime;
		}

		@Override
		public void run() {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			// For example, a tap at 0 and clearing done at 300 ms leave a rest of 700, so the
			// thread sleeps 700 ms. If clearing took 1200 ms, the rest is -200 and there is no
			// sleep.
			long rest = MIN_SHOW_MS - (System.currentTimeMillis() - startTime);
			if (rest > 0) {
				SystemClock.sleep(rest);
			}
			// The dialog is dismissed and the recount started on the handler's thread.
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					fragment.clearCacheDialog.dismiss();
					fragment.loadCacheSize();
				}
			});
		}
	}

	/**
	 * Init answer {"code":0,"data":{"ver":{"ver_name","ver_code","desc","market"}}}. A ver_code
	 * above this app's version code shows the update dialog, any other version the up-to-date one.
	 */
	static class UpdateCheckCallback implements HttpResponseCallback {
		private final FragmentSettings fragment;

		UpdateCheckCallback(FragmentSettings fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			fragment.checkingUpdate = false;
			if (fragment.getActivity() == null) {
				return;
			}
			InitResponseWrapperBean bean = GsonUtils.json2bean(response.toString(), InitResponseWrapperBean.class);
			// A code other than 0, or a missing data or ver object, goes down the failure path and
			// shows the network-error toast.
			if (response.optInt("code", -1) != 0 || bean.getData() == null || bean.getData().getVer() == null) {
				onFailure(statusCode, null);
				return;
			}
			fragment.versionInfo = bean;
			// For example, a server ver_code of 12 against a local 11 shows the update buttons. An
			// equal or lower code shows the up-to-date text.
			fragment.showUpdateDialog(bean, bean.getData().getVer().getVer_code() > AppUtils.getVersionCode(fragment.getActivity()));
		}

		@Override
		public void onFailure(int statusCode, Throwable e) {
			fragment.checkingUpdate = false;
			if (fragment.getActivity() != null) {
				ToastUtils.show(fragment.getActivity(), R.string.toast_net_error);
			}
		}
	}
}
