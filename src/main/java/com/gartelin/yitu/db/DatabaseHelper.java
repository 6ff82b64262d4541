/*
 * Keeps the user's favourites and subscriptions in a local SQLite database through OrmLite.
 * getInstance hands out one helper tied to the current application context. The DAOs are created
 * on first use and then reused. Every public method catches SQLException, prints it and returns an
 * empty list, null or nothing instead of throwing. Favourites are keyed by issue id, so saving one
 * replaces the earlier row. Subscriptions get an integer key and are matched on target_type plus
 * target_paras.
 */
package com.gartelin.yitu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.adapter.TargetClickHelper;
import com.gartelin.yitu.bean.MyFavoriteBean;
import com.gartelin.yitu.bean.MySubscribeBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地收藏（MyFavoriteBean）和订阅（MySubscribeBean）的数据库。调用方在
 * GarteLinYiTuApp.appHandler / handler 的后台线程上使用它。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "yitu.db";
    private static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    /**
     * Only read by getInstance, to tell whether the cached helper belongs to the current
     * application context.
     */
    private final Context context;
    /**
     * Created on first use by the synchronized getters below and kept for the life of this helper.
     */
    private Dao<MyFavoriteBean, String> favoriteDao;
    private Dao<MySubscribeBean, Integer> subscribeDao;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * One helper per application; a new Application (as each Robolectric test makes) gets its own.
     */
    public static synchronized DatabaseHelper getInstance() {
        Context context = GarteLinYiTuApp.getAppContext();
        // An identity check, not equals, decides whether the stored helper is reused.
        if (instance == null || instance.context != context) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        // Runs once, when the database file is first created. A failure here is only printed, so
        // later queries fail and fall back to their empty or null results.
        try {
            TableUtils.createTable(cs, MyFavoriteBean.class);
            TableUtils.createTable(cs, MySubscribeBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only when DB_VERSION is raised above the version stored on the device; as written it
     * leaves every table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
    }

    public synchronized Dao<MyFavoriteBean, String> getMyFavoriteDao() throws SQLException {
        if (favoriteDao == null) {
            favoriteDao = getDao(MyFavoriteBean.class);
        }
        return favoriteDao;
    }

    private synchronized Dao<MySubscribeBean, Integer> getSubscribeDao() throws SQLException {
        if (subscribeDao == null) {
            subscribeDao = getDao(MySubscribeBean.class);
        }
        return subscribeDao;
    }

    /** 全部收藏；出错时为空列表 */
    public List<MyFavoriteBean> getMyFavoriteList() {
        try {
            return getMyFavoriteDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<MyFavoriteBean>();
        }
    }

    /** 每期只有一条收藏，再次收藏同一期会覆盖 */
    public void saveFavorite(MyFavoriteBean bean) {
        try {
            // createOrUpdate looks the row up by the bean's id and updates it if present,
            // otherwise inserts it.
            getMyFavoriteDao().createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** 该期的收藏，没有时为 null */
    public MyFavoriteBean getFavorite(String issueId) {
        try {
            // queryForId gives null when no row has this id, the same value returned on error, so
            // callers cannot tell the two apart.
            return getMyFavoriteDao().queryForId(issueId);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteFavorite(String issueId) {
        try {
            // Deleting an id that has no row is not an error; nothing changes.
            getMyFavoriteDao().deleteById(issueId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** 已有同一订阅（equalsForSub）时不再重复保存 */
    public void saveSubscribe(MySubscribeBean bean) {
        try {
            // Reads every subscription and compares them in memory, so the cost grows with the
            // number saved. Returning early skips the insert.
            for (MySubscribeBean saved : getSubscribeDao().queryForAll()) {
                if (saved.equalsForSub(bean)) {
                    return;
                }
            }
            getSubscribeDao().create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** 该类型和目标（杂志 id 或 tag）的订阅，没有时为 null */
    public MySubscribeBean getSubscribe(int targetType, String targetParas) {
        try {
            // SelectArg passes target_paras as a bound argument, so tag text with quotes does not
            // alter the SQL. The column names must match those declared in MySubscribeBean.
            // queryForFirst gives null when nothing matches.
            return getSubscribeDao().queryBuilder().where().eq("target_type", targetType)
                    .and().eq("target_paras", new SelectArg(targetParas)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteByTargetId(int targetType, String targetParas) {
        try {
            DeleteBuilder<MySubscribeBean, Integer> builder = getSubscribeDao().deleteBuilder();
            builder.where().eq("target_type", targetType)
                    .and().eq("target_paras", new SelectArg(targetParas));
            // Removes every row with this type and target, which is zero rows when none was
            // subscribed.
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** 订阅的杂志；出错时为空列表 */
    public List<MySubscribeBean> getMagazineSubscribeList() {
        try {
            // Only rows whose target_type equals TargetClickHelper.TARGET_TYPE_MAGAZINE; other
            // target types are left out.
            return getSubscribeDao().queryForEq("target_type", TargetClickHelper.TARGET_TYPE_MAGAZINE);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<MySubscribeBean>();
        }
    }
}
