/*
 * Gives subclasses a custom action bar. During onCreate it inflates the top bar layout and keeps
 * its title, left button, right button and right text in protected fields. It attaches a
 * double-tap listener to the title area, then passes the four views to setTopBarState so each
 * subclass chooses what is visible. Subclasses can use the fields only after super.onCreate has
 * returned.
 */
package com.gartelin.yitu.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartelin.yitu.R;

public abstract class BaseActivityWithActionBar extends BaseActivity {

    private static final String TAG = "HomeActivity";

    protected TextView topBarTitle;
    protected ImageButton topBarRight;
    protected ImageButton topBarLeft;
    protected TextView topBarRightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // Without an action bar the four fields stay null and setTopBarState is not called.
        if (null != actionBar) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.home_page_top_bar);
            topBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tv_top_bar_title);
            View topbarTitleWrapper = actionBar.getCustomView().findViewById(R.id.rl_top_bar_title_wrapper);
            topBarRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.iv_top_bar_right);
            topBarLeft = (ImageButton) getActionBar().getCustomView().findViewById(R.id.iv_top_bar_left);
            topBarRightText = (TextView) getActionBar().getCustomView().findViewById(R.id.tv_top_bar_right);
            // Times of the last two taps on the title, used to detect a double tap
            final long[] mHits = new long[2];
            topbarTitleWrapper.setOnClickListener(new DoubleClickListener(this, mHits));
            // Runs after all four lookups so the subclass gets real views; it runs inside
            // onCreate, before a subclass's own setContentView.
            setTopBarState(topBarLeft, topBarTitle, topBarRight, topBarRightText);
        }
    }

    public abstract void setTopBarState(ImageButton leftButton, TextView topTitle, ImageButton rightButton, TextView rightText);

    /**
     * Does nothing by default; HomeActivity overrides it to scroll its current page to the top.
     */
    protected void onActionBarRefresh() {

    }

}
