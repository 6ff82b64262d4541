/*
 * Shows the app's about screen: it puts the version name into the layout and sets up the shared
 * top bar so that only its left button and a title appear, with that button acting as back.
 */
package com.gartelin.yitu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.util.AppUtils;

public class AboutUsActivity extends BaseActivityWithActionBar implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        TextView versionTextView = (TextView) findViewById(R.id.tv_about_us_version);
        // The version name gets a "v" prefix, so a name of 1.2 is shown as v1.2.
        versionTextView.setText("v"+AppUtils.getVersionName(this));

        topBarLeft.setOnClickListener(this);
    }

    /**
     * Called by the base class from initActionBar during super.onCreate, so it runs before
     * setContentView runs here.
     */
    @Override
    public void setTopBarState(ImageButton leftButton, TextView topTitle, ImageButton rightButton, TextView rightText) {
        leftButton.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.settings_about_us);
        rightText.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
