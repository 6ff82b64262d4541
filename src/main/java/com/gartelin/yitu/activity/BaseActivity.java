/*
 * Subclasses get a title-less, full-screen window by overriding needsFullScreen. The flags are
 * applied before super.onCreate.
 */
package com.gartelin.yitu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's screens. A screen that returns true from needsFullScreen gets no title and a
 * full-screen window.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        if (needsFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * This is called from onCreate before super.onCreate, so an override must not depend on fields
     * the subclass sets in its own onCreate.
     */
    protected boolean needsFullScreen() {
        return false;
    }
}
