/*
 * Shows the stored favorites, read through an ORMLite DAO, in a three-column grid and switches
 * between a view mode and an edit mode for deleting them. onCreate wires the views, adapter and
 * DAO once, and onResume reloads all stored ImageInfo rows into the adapter's list each time the
 * screen returns. In view mode a tap opens a single-image or multi-image screen. In edit mode taps
 * flip per-cell check boxes, the adapter reports the checked count back, and the delete button
 * removes the checked rows. The isUserCheck flag stops programmatic updates of the select-all box
 * from being copied onto every cell.
 */
package com.gartelin.yitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.FavoriteAdapter;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.database.FavoriteDBHelper;
import com.gartelin.yitu.util.DisplayUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity implements android.view.View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, FavoriteAdapter.onCheckedCountCountChangedListener {
    private Context context;
    /**
     * Set false only while onCheckedCountCountChanged updates check_all itself, so that
     * onCheckedChanged does not push that state back onto the cells.
     */
    private boolean isUserCheck = true;

    private GridView grid;
    private View no_favorite;
    private TextView title, edit;
    private RelativeLayout title_layout, edit_layout;
    private ImageView back, delete;
    private CheckBox check_all;

    private Dao<ImageInfo, String> favorite_dao = null;
    private FavoriteAdapter adapter;
    /**
     * Current mode; handed to the adapter at construction and again on each reload so rebuilt
     * cells match it.
     */
    private ViewStatus statu = ViewStatus.VIEW;
    /**
     * Given to the adapter and indexed by grid position in the click and delete handlers.
     */
    private ArrayList<ImageInfo> data = new ArrayList<ImageInfo>();

    public enum ViewStatus {
        EDIT, VIEW;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_layout);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here makes the grid follow the database each time the activity comes to the
        // foreground, not only at creation.
        initData();
    }

    private void init() {
        DisplayUtil.getDisplayHeight(this);
        DisplayUtil.getDisplayWidth(this);

        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        edit_layout = (RelativeLayout) findViewById(R.id.edit_layout);
        no_favorite = findViewById(R.id.no_favorite_layout);

        back = (ImageView) findViewById(R.id.back);
        delete = (ImageView) findViewById(R.id.delete);
        title = (TextView) findViewById(R.id.title);
        edit = (TextView) findViewById(R.id.edit);
        check_all = (CheckBox) findViewById(R.id.check_all);
        grid = (GridView) findViewById(R.id.grad);
        grid.setPadding(-20, -20, -20, -20);

        back.setOnClickListener(this);
        delete.setOnClickListener(this);
        edit.setOnClickListener(this);
        check_all.setOnCheckedChangeListener(this);

        adapter = new FavoriteAdapter(context, data, statu);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(1);
        grid.setVerticalSpacing(1);
        grid.setVerticalScrollBarEnabled(false);
        grid.setAdapter(adapter);
        adapter.setonCheckedCountCountChangedListener(this);

        try {
            // If this throws, the exception is only printed and favorite_dao stays null.
            favorite_dao = FavoriteDBHelper.getDBHelperInstance(context).getFavoriteDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (FavoriteActivity.this.statu == ViewStatus.VIEW) {
                    // A blank or "0" group_count is treated as a single image: the whole list and
                    // the tapped position go to SingleImageActivity. Any other count sends just
                    // the tapped item to MultiImageActivity.
                    if (TextUtils.isEmpty(data.get(position).group_count)
                            || "0".equals(data.get(position).group_count)) {
                        startActivity(new Intent(context, SingleImageActivity.class)
                                .putExtra("from", SingleImageActivity.Type.Favorite)
                                .putExtra("type_id", data.get(position).type_id)
                                .putExtra("data", data)
                                .putExtra("position", position));
                    } else {
                        startActivity(new Intent(context, MultiImageActivity.class).putExtra("bean", data.get(position))
                                .putExtra("from", SingleImageActivity.Type.Favorite));
                    }
                } else {
                    // Grid children only cover the visible rows
                    CheckBox cb = (CheckBox) grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.check);
                    // For example, a tap at position 10 with the first visible position 9 reads
                    // child 1.
                    cb.setChecked(!cb.isChecked());
                }
            }
        });
    }

    private void initData() {
        List<ImageInfo> data = null;
        try {
            // A failed query leaves data null, which falls through to the empty view below.
            data = favorite_dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Only a non-empty result replaces the adapter contents. On an empty result the grid is
        // just hidden and the adapter keeps its previous items.
        if (null != data && !data.isEmpty()) {
            showEmptyView(false);
            adapter.data.clear();
            adapter.data.addAll(data);
            // Pushes the current mode so that rebuilt cells show or hide their check boxes.
            adapter.statu = statu;
            adapter.notifyDataSetChanged();
        } else {
            showEmptyView(true);
        }
    }

    private void clearChecked() {
        // Only children attached to the grid, meaning the visible cells, are reset.
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox cb = (CheckBox) grid.getChildAt(i).findViewById(R.id.check);
            cb.setChecked(false);
        }
    }

    private void showEmptyView(boolean isShow) {
        if (isShow) {
            no_favorite.setVisibility(View.VISIBLE);
            grid.setVisibility(View.INVISIBLE);
        } else {
            no_favorite.setVisibility(View.INVISIBLE);
            grid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit:
                if (statu == ViewStatus.VIEW) {
                    statu = ViewStatus.EDIT;
                    edit.setText("取消");
                    edit_layout.setVisibility(View.VISIBLE);
                    title.setText("已选择" + adapter.getChecked_count() + "条收藏");
                } else {
                    statu = ViewStatus.VIEW;
                    edit.setText("编辑");
                    edit_layout.setVisibility(View.GONE);
                    title.setText("我的收藏");
                }
                // If the box was checked, unchecking it also unchecks every visible cell through
                // onCheckedChanged, because isUserCheck is true here.
                check_all.setChecked(false);
                showImageCheckBox(statu);
                break;
            case R.id.delete:
                statu = ViewStatus.VIEW;
                // Runs before initData because delete maps visible children to indexes of the list
                // as it was before the reload.
                delete();
                showImageCheckBox(statu);
                // Resets the adapter's count so that the next edit session's title starts from
                // zero.
                adapter.setChecked_count(0);
                initData();
                clearChecked();
                edit.setText("编辑");
                edit_layout.setVisibility(View.GONE);
                title.setText("我的收藏");
                break;
        }
    }

    private void showImageCheckBox(ViewStatus status) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox cb = (CheckBox) grid.getChildAt(i).findViewById(R.id.check);
            if (status == ViewStatus.VIEW) {
                cb.setVisibility(View.INVISIBLE);
            } else {
                cb.setVisibility(View.VISIBLE);
            }
        }
    }

    private void delete() {
        // Child i corresponds to data index first + i; for example, with first visible position 6,
        // child 2 maps to data.get(8).
        int first = grid.getFirstVisiblePosition();
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox cb = (CheckBox) grid.getChildAt(i).findViewById(R.id.check);
            if (cb.isChecked()) {
                try {
                    favorite_dao.delete(data.get(first + i));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // This query only chooses between the empty view and the grid; the adapter is refilled
            // by initData in onClick.
            List<ImageInfo> data = favorite_dao.queryForAll();
            if (null != data && !data.isEmpty()) {
                showEmptyView(false);
            } else {
                showEmptyView(true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When the user toggles the select-all box, its new state is copied to each visible cell's
        // box.
        if (isUserCheck) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                CheckBox cb = (CheckBox) grid.getChildAt(i).findViewById(R.id.check);
                cb.setChecked(isChecked);
            }
        }
    }

    @Override
    public void onCheckedCountCountChanged(int count) {
        if (statu == ViewStatus.EDIT) {
            // The guard makes the setChecked calls below update only the select-all box and not
            // every cell.
            isUserCheck = false;
            // The box is checked only when the reported count equals the number of visible cells;
            // for example, 9 children with count 9 checks it, and 8 unchecks it.
            if (count == grid.getChildCount()) {
                check_all.setChecked(true);
            } else {
                check_all.setChecked(false);
            }
            isUserCheck = true;
            // The title is updated only in edit mode, so counts reported in view mode leave "我的收藏"
            // in place.
            title.setText("已选择" + count + "条收藏");
        }
    }
}
