/*
 * Checks how DatabaseHelper's shared instance stores favourites and subscriptions, run under
 * Robolectric so that it has an Android database. subscribe builds a subscription bean from a
 * target type and its parameters.
 */
package com.gartelin.yitu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gartelin.yitu.bean.MyFavoriteBean;
import com.gartelin.yitu.bean.MySubscribeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static MySubscribeBean subscribe(int type, String paras) {
        MySubscribeBean bean = new MySubscribeBean();
        bean.setTarget_type(type);
        bean.setTarget_paras(paras);
        return bean;
    }

    @Test
    public void favoriteIsOnePerIssueAndDeletedTheWayMyFavoriteActivityDoes() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance();
        MyFavoriteBean bean = new MyFavoriteBean();
        bean.setIssue_id("12");
        bean.setInit_index(1);
        // Saving the same issue id twice keeps one row, which holds the init_index of the second
        // save (3).
        db.saveFavorite(bean);
        bean.setInit_index(3);
        db.saveFavorite(bean);
        assertEquals(1, db.getMyFavoriteList().size());
        assertEquals(3, db.getFavorite("12").getInit_index());

        // MyFavoriteActivity finds the row by its "resid" column
        MyFavoriteBean found = db.getMyFavoriteDao().queryBuilder().where().eq("resid", "12").query().get(0);
        // Deleting the row found by "resid" through the DAO is enough for getFavorite to return
        // null.
        db.getMyFavoriteDao().delete(found);
        assertNull(db.getFavorite("12"));
    }

    @Test
    public void subscribeIsSavedOnceFoundByTargetAndListedOnlyForMagazines() {
        DatabaseHelper db = DatabaseHelper.getInstance();
        db.saveSubscribe(subscribe(2, "m1"));
        db.saveSubscribe(subscribe(2, "m1"));
        db.saveSubscribe(subscribe(4, "m1"));
        // The two type-2 saves collapse into one row, and the type-4 row is left out of the
        // magazine list.
        assertEquals(1, db.getMagazineSubscribeList().size());
        assertEquals(4, db.getSubscribe(4, "m1").getTarget_type());

        // Deleting by type and target removes only the type-2 row, and the type-4 row for the same
        // target stays.
        db.deleteByTargetId(2, "m1");
        assertNull(db.getSubscribe(2, "m1"));
        assertEquals(4, db.getSubscribe(4, "m1").getTarget_type());
    }
}
