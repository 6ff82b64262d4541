/*
 * Shows the page for one tag, named by the EXTRA_TAG_NAME intent extra, with a subscribe toggle in
 * the top bar. onCreate builds the views, puts the tag name in the title, and gives a one-name
 * list to the pager adapter, which is linked to the tab indicator. Setup stops there if the name
 * is missing or empty. The toggle keeps its state in the right text view's selected flag:
 * toggleSubscribe reads that flag and updateSubscribeButton writes it. The load, subscribe and
 * unsubscribe tasks are posted to the app-wide GarteLinYiTuApp.appHandler. The FragmentTag is
 * captured when it attaches, so an action-bar refresh can scroll it to the top.
 */
package com.gartelin.yitu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.TagActivityPageAdapter;
import com.gartelin.yitu.bean.MySubscribeBean;
import com.gartelin.yitu.util.AppUtils;
import com.gartelin.yitu.util.LogUtils;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.fragment.FragmentTag;
import com.gartelin.yitu.view.pagerindicater.TabPageIndicator;

import java.util.ArrayList;

public class MyTagAcitvity extends BaseActivityWithActionBar implements View.OnClickListener{

    private static final String TAG = "MyTagAcitvity";

    private ViewPager viewPager;
    private RelativeLayout contentLayout;
    private View netErrorLayout;
    /**
     * Stays null until a FragmentTag attaches to this activity; onActionBarRefresh checks for
     * that.
     */
    private FragmentTag tagFragment;
    private TabPageIndicator tabIndicator;

    String tagName;
    MySubscribeBean subscribeBean;
    private TagActivityPageAdapter pageAdapter;

    /**
     * Gets exactly one entry, the current tag name, because assignViews runs once from onCreate.
     */
    private ArrayList<String> tagNames = new ArrayList<String>();
    
    public static final String EXTRA_TAG_NAME = "tag_name";
    
    Handler handler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        assignViews();
        initActionBar();
    }
    private void initActionBar() {
    }

    
    private void assignViews() {
        contentLayout = (RelativeLayout)findViewById(R.id.rl_content);
        tabIndicator = (TabPageIndicator)findViewById(R.id.tpi_tag);
        viewPager = (ViewPager)findViewById(R.id.vp_content);
        
        netErrorLayout = findViewById(R.id.net_error_layout);
        //get data from param
        tagName = getIntent().getStringExtra(EXTRA_TAG_NAME);
        // An empty or missing tag name is logged and triggers back navigation; nothing is set up.
        if (TextUtils.isEmpty(tagName)) {
            LogUtils.e(TAG, "assignViews mTagName is null, exit!!");
            onBackPressed();
            return;
        }
        
        topBarTitle.setText(tagName);
        // The adapter receives a one-element list holding only this tag name.
        tagNames.add(tagName);
        pageAdapter = new TagActivityPageAdapter(getSupportFragmentManager(), tagNames);
        viewPager.setAdapter(pageAdapter);
        tabIndicator.setViewPager(viewPager);
        // The subscribe-status load starts only on this path, so an empty tag name never posts any
        // task.
        loadSubscribeStatus();
    }
    /**
     * Sets up the base top bar. The left button and the right text both send clicks to onClick.
     * The right image button is hidden, and the right text shows the tick drawable until
     * updateSubscribeButton changes it.
     */
    @Override
    public void setTopBarState(ImageButton leftButton, TextView topTitle,
            ImageButton rightButton, TextView rightText) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        
        rightButton.setVisibility(View.INVISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.icon_mini_tick), null, null, null);
        rightText.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Taps that AppUtils reports as a fast double click are dropped, so one quick double tap
        // can't flip the subscription twice.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        
        switch (v.getId()) {
            case R.id.iv_top_bar_left:
                finish();
                break;
            case R.id.tv_top_bar_right:
                toggleSubscribe(v);
                break;
            default:
                break;
        }
    }
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FragmentTag) {
            tagFragment = (FragmentTag) fragment;
        }
    }
    @Override
    protected void onActionBarRefresh() {
        if (tagFragment != null) {
            tagFragment.scrollToTop();
        }
    }
    
    /**
     * The view's selected flag decides the direction. For example, an unselected view calls
     * updateSubscribeButton(true), which marks it selected, then posts SubscribeRunnable and shows
     * the success text followed by tagName. The button and the toast update at once, without
     * waiting for the posted task.
     */
    private void toggleSubscribe(View v) {
        if (v.isSelected() == false) {
            updateSubscribeButton(true);
            GarteLinYiTuApp.appHandler.post(new SubscribeRunnable(this));
            ToastUtils.show(this, getResources().getString(R.string.toast_subscribe_success) + tagName);
        } else {
            updateSubscribeButton(false);
            GarteLinYiTuApp.appHandler.post(new UnsubscribeRunnable(this));
            ToastUtils.show(this, getResources().getString(R.string.toast_subscribe_cancel) + tagName);
        }
    }
    
    private void loadSubscribeStatus() {
        GarteLinYiTuApp.appHandler.post(new LoadSubscribeRunnable(this));
    }
    
    /**
     * Sets the selected state, drawable, text colour and label together. The selected flag set
     * here is what toggleSubscribe later reads as "already subscribed".
     */
    void updateSubscribeButton(boolean already) {
        if (already) {
            topBarRightText.setSelected(true);
            topBarRightText.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.icon_mini_tick), null, null, null);
            topBarRightText.setTextColor(getResources().getColor(R.color.text_color2));
            topBarRightText.setText(R.string.subscribe_already);
        } else {
            topBarRightText.setSelected(false);
            // A literal ARGB colour with full alpha, used in place of a colour resource for the
            // not-subscribed state.
            topBarRightText.setTextColor(0xff11a5ee);
            topBarRightText.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.icon_mini_subscribe), null, null, null);
            topBarRightText.setText(R.string.subscribe);
        }
    }
}
