/*
 * Lists subscribed magazines and reloads them from DatabaseHelper on every onResume. The read runs
 * on appHandler, and the result is applied through handler, replacing the list and choosing
 * between it and an empty layout. A loading dialog shown by initViews stays up until the first
 * load. The adapter reports count changes through onSubscribeCountChanged, and the add button
 * opens CategoryActivity.
 */
package com.gartelin.yitu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.SubscribeAdapter;
import com.gartelin.yitu.bean.MySubscribeBean;
import com.gartelin.yitu.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class MySubscribeActivity extends BaseActivityWithActionBar implements
        View.OnClickListener, SubscribeAdapter.SubscribeCountListener {

    private Button addButton;
    ListView listView;
    SubscribeAdapter subscribeAdapter;
    /**
     * Shared with subscribeAdapter and replaced in place on each load.
     */
    ArrayList<MySubscribeBean> subscribes = new ArrayList<MySubscribeBean>();
    Dialog loadingDialog;
    Handler handler = new Handler();
    RelativeLayout emptyLayout;  // 无订阅杂志情况下的layout

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mysubscribe);
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSubscribes();
    }

    /**
     * Reloads the list: it reads on appHandler and applies on the main
     * handler. Contents are replaced, and emptiness is judged on the fresh result.
     */
    private void loadSubscribes() {
        GarteLinYiTuApp.appHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<MySubscribeBean> result = DatabaseHelper.getInstance().getMagazineSubscribeList();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        subscribes.clear();
                        subscribes.addAll(result);
                        if (result.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        // The adapter is notified in both cases, so it reflects the cleared or
                        // refilled list.
                        subscribeAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void bindListeners() {
        addButton.setOnClickListener(this);
        topBarLeft.setOnClickListener(this);
    }

    private void initViews() {
        loadingDialog = new Dialog(MySubscribeActivity.this, R.style.loading_progress);
        loadingDialog.setContentView(R.layout.loading_progressbar);
        loadingDialog.setCancelable(false);
        // Not cancelable; the first load dismisses it.
        loadingDialog.show();
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_content);

        addButton = (Button) findViewById(R.id.bt_add);
        listView = (ListView) findViewById(R.id.lv_mysubscribe);
        subscribeAdapter = new SubscribeAdapter(MySubscribeActivity.this, subscribes);
        listView.setAdapter(subscribeAdapter);
        // The adapter reports count changes to onSubscribeCountChanged.
        subscribeAdapter.setSubscribeCountListener(this);
    }

    // 初始化具体的TopBar
    @Override
    public void setTopBarState(ImageButton topBarLeft, TextView topTitle, ImageButton topBarRight,
                               TextView topBarRightText) {
        // 左侧
        topBarLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.settings_my_subscribe);

        topBarRight.setVisibility(View.INVISIBLE);
        topBarRightText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_bar_left:
                // The top bar's back button finishes the screen directly.
                finish();
                break;
            case R.id.bt_add:
                startActivity(new Intent(MySubscribeActivity.this, CategoryActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSubscribeCountChanged(int count) {
        if (count > 0) {
            subscribeAdapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }
}
