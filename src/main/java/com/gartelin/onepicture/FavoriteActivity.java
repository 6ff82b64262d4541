/*
 * Shows the saved favorites, loaded through an ORMLite DAO, in a three-column grid. In view mode a
 * tap opens the detail screen, and in edit mode a tap toggles a cell for deletion. init wires the
 * views, the adapter and the DAO before initData reads every row. The activity's data list is the
 * same object as adapter.data, so filling one fills both. The activity and adapter also share the
 * mode, checked_data and a checked count. The adapter reports each count change back through
 * onCheckedCountCountChanged, which drives the select-all box and the title.
 */
package com.gartelin.onepicture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.onepicture.adapter.FavoriteAdapter;
import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.database.FavoriteDBHelper;
import com.gartelin.yitu.util.DisplayUtil;
import com.gartelin.yitu.R;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends FragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, FavoriteAdapter.onCheckedCountCountChangedListener {
    private GridView grid;
    private RelativeLayout title_layout, edit_layout;
    private View no_favorite;
    private ImageView back, delete;
    private TextView title, edit;
    private CheckBox check_all;

    private FavoriteAdapter adapter;
    private Context c;
    /**
     * Turned false only while onCheckedCountCountChanged sets check_all, so onCheckedChanged can
     * tell those updates from a user tap.
     */
    private boolean isUserCheck = true;
    private Dao<ColumnItemDetail, String> favorite_dao = null;

    /**
     * Current mode, starting in VIEW; the adapter receives a copy at construction and again in
     * each initData that finds rows.
     */
    private ViewStatus statu = ViewStatus.VIEW;
    public enum ViewStatus {
        EDIT, VIEW
    }

    private ArrayList<ColumnItemDetail> data = new ArrayList<ColumnItemDetail>();

    @Override
    protected void onCreate(Bundle arg0) {
        c = this;
        super.onCreate(arg0);
        setContentView(R.layout.favorite_layout);

        init();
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
        grid.setPadding(-18, -18, -18, -18);

        back.setOnClickListener(this);
        delete.setOnClickListener(this);
        edit.setOnClickListener(this);
        check_all.setOnCheckedChangeListener(this);

        adapter = new FavoriteAdapter(c, data, statu);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(9);
        grid.setVerticalSpacing(9);
        grid.setVerticalScrollBarEnabled(false);
        grid.setAdapter(adapter);
        adapter.setonCheckedCountCountChangedListener(this);

        try {
            favorite_dao = FavoriteDBHelper.getDBHelperInstance(c).getColumnItemDetailDao();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (statu == ViewStatus.VIEW) {
                    Intent intent = new Intent(FavoriteActivity.this, FavoriteDetailActivity.class);
                    // Positions index the shared list that initData filled, so the tapped position
                    // names the tapped favorite.
                    ColumnItemDetail cd = adapter.data.get(position);
                    intent.putExtra("data", cd);
                    startActivity(intent);
                } else {
                    // getChildAt counts only laid-out cells, so the adapter position is shifted by
                    // the first visible one: first visible 6, tap on 8 gives child 2. Toggling
                    // that box fires the adapter's listener, which updates checked_data and the
                    // count.
                    CheckBox cb = (CheckBox) grid.getChildAt(position - grid.getFirstVisiblePosition())
                            .findViewById(R.id.check);
                    cb.setChecked(!cb.isChecked());
                }
            }
        });
    }

    private void initData() {
        List<ColumnItemDetail> data = null;
        try {
            // On a query failure data stays null and the empty view is shown.
            data = favorite_dao.queryForAll();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        if (data == null || data.isEmpty()) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
            // Clearing and refilling keeps the shared list object, so the activity's data field
            // stays in step with the adapter.
            adapter.data.clear();
            adapter.data.addAll(data);
            adapter.statu = statu;
            adapter.notifyDataSetChanged();
        }
    }

    private void clearChecked() {
        // Only laid-out cells are unchecked here; rows scrolled off read the cleared checked_data
        // when getView binds them again.
        adapter.checked_data.clear();
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox cb = (CheckBox) grid.getChildAt(i).findViewById(R.id.check);
            cb.setChecked(false);
        }
    }

    /**
     * INVISIBLE hides a view but keeps its layout space, so the screen does not reflow between the
     * two states.
     */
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
                    // Entering edit mode always starts from nothing checked.
                    title.setText("已选择0条收藏");
                } else {
                    statu = ViewStatus.VIEW;
                    edit.setText("编辑");
                    edit_layout.setVisibility(View.GONE);
                    title.setText("我的收藏");
                }
                // Select-all and every checked favorite are reset on every mode switch.
                check_all.setChecked(false);
                clearChecked();
                adapter.setChecked_count(0);
                // Only laid-out cells change here; cells bound later take visibility from
                // adapter.statu.
                showImageCheckBox(statu);
                break;
            case R.id.delete:
                // Set before initData so the reloaded adapter receives VIEW and rebuilt cells hide
                // their check boxes.
                statu = ViewStatus.VIEW;
                delete();
                showImageCheckBox(statu);
                initData();
                // Unchecking counts down, so the count is reset after the boxes are cleared.
                clearChecked();
                adapter.setChecked_count(0);
                edit.setText("编辑");
                edit_layout.setVisibility(View.GONE);
                title.setText("我的收藏");
                break;

            default:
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
        // Deletes every checked favorite, on screen or scrolled off it.
        for (ColumnItemDetail cd : adapter.checked_data) {
            try {
                favorite_dao.delete(cd);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        try {
            // Re-queried only to choose between the empty view and the grid; the grid's list
            // itself is refreshed by initData afterwards.
            List<ColumnItemDetail> data = favorite_dao.queryForAll();
            if (data == null || data.isEmpty()) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Programmatic changes from onCheckedCountCountChanged are skipped here, so they do not
        // cascade to the cells. The visible cells are toggled, then every favorite is (un)checked.
        if (isUserCheck) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                CheckBox cb = (CheckBox) grid.getChildAt(i).findViewById(R.id.check);
                cb.setChecked(isChecked);
            }
            // Setting the visible boxes above already added items and moved the running count
            // through the adapter's listener. Clearing and re-adding the full list avoids
            // duplicates, and setChecked_count replaces the drifted total. Example: 10 favorites
            // with 4 visible and unchecked; toggling them makes the count 4, then checked_data
            // becomes all 10 and the count is set to 10.
            adapter.checked_data.clear();
            if (isChecked) {
                adapter.checked_data.addAll(data);
            }
            adapter.setChecked_count(adapter.checked_data.size());
        }
    }

    @Override
    public void onCheckedCountCountChanged(int count) {
        // In view mode no check boxes show, so counts reported then change neither the box nor the
        // title.
        if (statu == ViewStatus.EDIT) {
            isUserCheck = false;
            // Compared against the total number of favorites.
            if (count == data.size()) {
                check_all.setChecked(true);
            } else {
                check_all.setChecked(false);
            }
            isUserCheck = true;
            title.setText("已选择" + count + "条收藏");
        }
    }
}
