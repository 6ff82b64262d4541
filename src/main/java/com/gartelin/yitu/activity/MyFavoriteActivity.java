/*
 * Shows saved favorites in a grid, with an edit mode for picking and deleting them. Every onResume
 * reloads the list from DatabaseHelper on appHandler and applies it through handler, switching
 * between the grid and an empty layout. In edit mode the adapter's check states pick the rows to
 * delete. Picked rows leave the shown list at once and are deleted from the database afterwards,
 * and the screen closes when no favorites remain. A tapped item opens IssueActivity with its
 * description, issue id and start index.
 */
package com.gartelin.yitu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.FavoriteAdapter;
import com.gartelin.yitu.bean.MyFavoriteBean;
import com.gartelin.yitu.db.DatabaseHelper;
import com.gartelin.yitu.util.LogUtils;
import com.gartelin.yitu.util.TransitionUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyFavoriteActivity extends BaseActivityWithActionBar implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public final static String TAG = "MyFavoriteActivity";

    GridView gridView;
    FavoriteAdapter favoriteAdapter;
    /**
     * The list the adapter shows; each load replaces its contents in place.
     */
    ArrayList<MyFavoriteBean> favorites = new ArrayList<MyFavoriteBean>();
    private RelativeLayout editBottomBar;
    private TextView allPickButton;
    private Animation slideOutAnim, slideInAnim;
    Dialog loadingDialog;
    Dao favoriteDao;
    /**
     * Bound to the thread that created the activity, and used to bring database results back to
     * the UI.
     */
    Handler handler = new Handler();
    RelativeLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myfavorite);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made elsewhere show up.
        loadFavorites();
    }

    /**
     * Reloads the favorites: it reads on appHandler and applies on the main
     * handler. The list is replaced, not appended, and an empty result also hides the edit text.
     */
    private void loadFavorites() {
        GarteLinYiTuApp.appHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<MyFavoriteBean> result = DatabaseHelper.getInstance().getMyFavoriteList();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        favorites.clear();
                        favorites.addAll(result);
                        if (favorites.isEmpty()) {
                            // With no favorites the edit text is hidden too, since there is
                            // nothing to edit.
                            topBarRightText.setVisibility(View.INVISIBLE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        } else {
                            topBarRightText.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                            favoriteAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        // Not cancelable, so it stays until the first load dismisses it.
        loadingDialog = new Dialog(MyFavoriteActivity.this, R.style.loading_progress);
        loadingDialog.setContentView(R.layout.loading_progressbar);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_content);
        Button addButton = (Button) findViewById(R.id.bt_add);

        favoriteAdapter = new FavoriteAdapter(MyFavoriteActivity.this, favorites);
        gridView = (GridView) findViewById(R.id.gv_myfavorite);
        gridView.setAdapter(favoriteAdapter);
        gridView.setOnItemClickListener(this);
        editBottomBar = (RelativeLayout) findViewById(R.id.rl_myfavorite_edit_bottom_bar);
        allPickButton = (TextView) findViewById(R.id.tv_myfavorite_bootom_allpick);
        ImageView deleteButton = (ImageView) findViewById(R.id.iv_myfavorite_bootom_delete);
        addButton.setOnClickListener(this);
        allPickButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Slide-out moves the bar down by its own height from where it sits, and slide-in reverses
        // that; both take 120 ms.
        slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnim.setDuration(120);
        slideOutAnim.setDuration(120);
    }

    @Override
    public void setTopBarState(ImageButton topBarLeft, TextView topTitle, ImageButton topBarRight,
                               TextView topBarRightText) {
        // 左侧
        topBarLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.settings_my_favourite);
        // 右侧
        topBarRight.setVisibility(View.INVISIBLE);
        topBarRightText.setText(R.string.myfavorite_edit);

        topBarLeft.setOnClickListener(this);
        topBarRightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_bar_left:
                onBackPressed();
                break;
            case R.id.tv_top_bar_right:
                // 是否进入编辑模式
                setEditMode(!favoriteAdapter.isEditMode());
                break;
            case R.id.bt_add:
                startActivity(new Intent(this, CategoryActivity.class));
                break;
            case R.id.tv_myfavorite_bootom_allpick:
                // The adapter gets the new state first, then the button flips to match. For
                // example, an unselected button checks every item and becomes selected.
                favoriteAdapter.setAllChecked(!allPickButton.isSelected());
                allPickButton.setSelected(allPickButton.isSelected() ? false : true);
                break;
            case R.id.iv_myfavorite_bootom_delete:
                boolean[] checkBoxStatus = favoriteAdapter.getCheckBoxStatus();
                ArrayList<MyFavoriteBean> deleteItems = new ArrayList<MyFavoriteBean>();
                // Index i of the check states is taken as position i in favorites. Items are
                // gathered before any removal, so positions have not yet shifted.
                for (int i = 0; i < checkBoxStatus.length; i++) {
                    LogUtils.d(TAG, "checkBoxStatus i , status = " + i + ", " + checkBoxStatus[i]);
                    if (checkBoxStatus[i]) {
                        deleteItems.add(favorites.get(i));
                    }
                }
                // 从列表中移除
                favorites.removeAll(deleteItems);
                favoriteAdapter.notifyDataSetChanged();

                // Leaving edit mode also slides the bottom bar away.
                setEditMode(false);
                // 从数据库中删除
                GarteLinYiTuApp.appHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Dao<MyFavoriteBean, String> dao = DatabaseHelper.getInstance().getMyFavoriteDao();
                            for (MyFavoriteBean myFavoriteBean : deleteItems) {
                                // Each favorite is matched by the resid column against its issue
                                // id, and only the first match is deleted.
                                List<MyFavoriteBean> queryResults = dao.queryBuilder().where()
                                        .eq("resid", myFavoriteBean.getIssue_id()).query();
                                if (queryResults != null && !queryResults.isEmpty()) {
                                    int deleteResult = dao.delete(queryResults.get(0));
                                    LogUtils.d(TAG, "deleteFavorite ok, delete item result = " + deleteResult);
                                }
                            }
                            // If the table is empty afterwards, the screen closes through handler.
                            List<MyFavoriteBean> queryResults = dao.queryForAll();
                            if (queryResults.size() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onBackPressed(); // 关闭这个界面
                                    }
                                });
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;

        }
    }

    // 设置编辑模式与普通浏览模式
    private void setEditMode(boolean isEditMode) {
        if (favoriteAdapter != null) {
            // Entering edit mode also clears the select-all button.
            if (isEditMode) {
                favoriteAdapter.setEditMode(true);
                topBarRightText.setText(R.string.myfavorite_cancel);
                editBottomBar.setVisibility(View.VISIBLE);
                allPickButton.setSelected(false);
                editBottomBar.startAnimation(slideInAnim);
            } else {
                favoriteAdapter.setEditMode(false);
                topBarRightText.setText(R.string.myfavorite_edit);
                editBottomBar.startAnimation(slideOutAnim);
                editBottomBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows that hold the content image open an issue. That image is also handed to
        // TransitionUtils as the transition's start view.
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_item_content);
        if (imageView != null) {
            Intent intent = new Intent(MyFavoriteActivity.this, IssueActivity.class);
            intent.putExtra("img_desc", favorites.get(position).getImg_desc());
            intent.putExtra("issueId", favorites.get(position).getIssue_id());
            intent.putExtra("initIndex", favorites.get(position).getInit_index());
            TransitionUtils.setStartView(imageView, true);
            startActivity(intent);
        }
    }
}
