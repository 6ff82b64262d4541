package com.gartelin.yitu.fragment;

import android.support.v4.app.Fragment;

public abstract class FragmentBase extends Fragment {
    protected boolean resumed;

    public void scrollToTop() {
    }

    public void retry() {
    }

    @Override
    public void onResume() {
        // The flag is set before the parent's onResume() runs, and nothing in this class clears it.
        resumed = true;
        super.onResume();
    }
}
