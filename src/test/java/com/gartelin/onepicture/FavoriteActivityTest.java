/*
 * Checks FavoriteActivity's edit mode against the ORMLite favourite table reached through
 * FavoriteDBHelper. Each test empties the table and inserts beans parsed from JSON that carry only
 * img_id and a file thumb_pic. It then opens the activity and drives the edit, delete and
 * select-all controls. After each step it reads the title text, the rows left in the table, the
 * adapter count and the cells' check boxes.
 */
package com.gartelin.onepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.database.FavoriteDBHelper;
import com.gartelin.yitu.R;
import com.gartelin.yitu.util.GsonUtils;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Test
    public void editModeDeletesTheCheckedFavourites() throws Exception {
        Dao<ColumnItemDetail, String> dao = FavoriteDBHelper.getDBHelperInstance(RuntimeEnvironment.getApplication())
                .getColumnItemDetailDao();
        // Starts from an empty table so the counts below are exactly the rows created here.
        dao.deleteBuilder().delete();
        for (String id : new String[] { "a", "b", "c" }) {
            dao.create(GsonUtils.json2bean("{\"img_id\":\"" + id + "\",\"thumb_pic\":\"file:///none/" + id + ".png\"}",
                    ColumnItemDetail.class));
        }
        FavoriteActivity f = Robolectric.setupActivity(FavoriteActivity.class);
        GridView grid = (GridView) f.findViewById(R.id.grad);
        TextView title = (TextView) f.findViewById(R.id.title);
        assertEquals(3, grid.getAdapter().getCount());

        f.findViewById(R.id.edit).performClick();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.check).getVisibility());
        // Position 1 is favourite "b" in this grid, which is why "b" is the row gone after delete.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("已选择1条收藏", title.getText().toString());

        f.findViewById(R.id.delete).performClick();
        assertEquals("我的收藏", title.getText().toString());
        assertEquals(2, dao.queryForAll().size());
        assertFalse(dao.idExists("b"));
        assertEquals(2, grid.getAdapter().getCount());
        // After delete the check boxes are hidden as INVISIBLE, not GONE, so the cells keep their
        // layout.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.check).getVisibility());

        // the count starts again from nothing
        f.findViewById(R.id.edit).performClick();
        // The selection count restarts, so one tap reads 1 again, not 2.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("已选择1条收藏", title.getText().toString());
    }

    @Test
    public void checksFollowTheFavouritesOnScreenOrScrolledOff() throws Exception {
        Dao<ColumnItemDetail, String> dao = FavoriteDBHelper.getDBHelperInstance(RuntimeEnvironment.getApplication())
                .getColumnItemDetailDao();
        dao.deleteBuilder().delete();
        // Thirty favourites make the grid taller than its window, so scrolling reuses cells for
        // other positions.
        for (int i = 0; i < 30; i++) {
            dao.create(GsonUtils.json2bean("{\"img_id\":\"" + i + "\",\"thumb_pic\":\"file:///none/" + i + ".png\"}",
                    ColumnItemDetail.class));
        }
        FavoriteActivity f = Robolectric.setupActivity(FavoriteActivity.class);
        GridView grid = (GridView) f.findViewById(R.id.grad);
        TextView title = (TextView) f.findViewById(R.id.title);

        // a cell checked and left by cancel is not checked on coming back
        f.findViewById(R.id.edit).performClick();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The first edit click leaves edit mode, which acts as cancel, and the second enters it
        // again with no checks kept.
        f.findViewById(R.id.edit).performClick();
        f.findViewById(R.id.edit).performClick();
        assertFalse(((CheckBox) grid.getChildAt(1).findViewById(R.id.check)).isChecked());

        // the first favourite checked and scrolled away: its cell, reused, is not checked, and delete removes it
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Scrolling by a whole grid height moves favourite 0 off screen; the reused cells now on
        // screen must show no check, yet delete must still remove the off-screen choice.
        grid.scrollListBy(grid.getHeight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertFalse(((CheckBox) grid.getChildAt(i).findViewById(R.id.check)).isChecked());
        }
        f.findViewById(R.id.delete).performClick();
        assertFalse(dao.idExists("0"));
        // 30 rows minus the deleted "0" leaves 29.
        assertEquals(29, dao.countOf());

        // select-all takes every favourite
        f.findViewById(R.id.edit).performClick();
        ((CheckBox) f.findViewById(R.id.check_all)).performClick();
        // Select-all counts all 29 stored favourites, including those whose cells are not laid
        // out.
        assertEquals("已选择29条收藏", title.getText().toString());
        f.findViewById(R.id.delete).performClick();
        assertEquals(0, dao.countOf());
    }
}
