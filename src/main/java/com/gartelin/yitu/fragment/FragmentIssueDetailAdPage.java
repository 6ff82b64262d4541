package com.gartelin.yitu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.HomePageListAdapter;
import com.gartelin.yitu.bean.IssueAdBean;

public class FragmentIssueDetailAdPage extends FragmentIssueDetailBigImg {
    public static final String KEY_AD_BEAN = "key_issue_adbean";
    private IssueAdBean adBean;

    public FragmentIssueDetailAdPage() {
    }

    public FragmentIssueDetailAdPage(IssueAdBean bean) {
        // The ad's image URL is passed to the big-image page, and the bean is kept for the button
        // set up in onCreateView().
        super(bean.getImage_url(), 0L, true, true);
        adBean = bean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A fragment recreated from saved state is built with the empty constructor. The bean
            // must therefore come back from the bundle, at creation, so that a page restored but
            // not shown saves it again.
            adBean = savedInstanceState.getParcelable(KEY_AD_BEAN);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is read only after super.onCreateView. The button is set up only when both
        // rootView and adBean are non-null.
        super.onCreateView(inflater, container, savedInstanceState);

        if (adBean != null && rootView != null) {
            Button button = (Button) rootView.findViewById(R.id.bt_more);
            // A target_type of 0 hides the button. Any other value shows it with the ad's text and
            // a click listener for its target.
            if (adBean.getTarget_type() != 0) {
                button.setVisibility(View.VISIBLE);

                HomePageListAdapter.TargetClickListener listener = new HomePageListAdapter.TargetClickListener(getActivity(),
                        adBean.getTarget_type(),
                        adBean.getTarget_paras());
                button.setText(adBean.getIs_more_text());
                button.setOnClickListener(listener);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_AD_BEAN, adBean);
    }
}
