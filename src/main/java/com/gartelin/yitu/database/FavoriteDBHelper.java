/*
 * Stores ImageInfo rows as favorites in a separate SQLite file, with the same image_info layout as
 * the cache, through OrmLite. The helper and its DAO are each created on first use and then
 * reused. Every public operation catches SQLException, prints it, and returns false. So in
 * isFavoriteImage and isFavoriteGroup, a database error looks the same as a negative answer.
 * Favorites are handled singly by img_id or in groups by the group_id column.
 */
package com.gartelin.yitu.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gartelin.yitu.bean.ImageInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class FavoriteDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "Favorite.db";// 数据库文件名字
    private static final int DB_VERSION = 8;
    private Dao<ImageInfo, String> mDao = null;
    private static FavoriteDBHelper dbHepler = null;

    private FavoriteDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Only the context from the first call is used; later calls get the existing instance.
     */
    public static FavoriteDBHelper getDBHelperInstance(Context context) {
        if (dbHepler == null) {
            dbHepler = new FavoriteDBHelper(context);
        }
        return dbHepler;
    }

    public Dao<ImageInfo, String> getFavoriteDao() throws SQLException {
        if (mDao == null) {
            mDao = getDao(ImageInfo.class);
        }
        return mDao;
    }

    // 创建表
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            TableUtils.createTable(cs, ImageInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 版本更新时才调用
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(cs, ImageInfo.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(db, cs);
    }

    /**
     * OrmLite deletes by the id field, so only the argument's img_id decides which row goes; true
     * is returned even when no row matched.
     */
    public boolean deleteFavoriteImage(ImageInfo imageInfo) {
        try {
            Dao<ImageInfo, String> dao = getFavoriteDao();
            dao.delete(imageInfo);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every row whose group_id equals the argument, using a query followed by a delete of
     * the returned records.
     */
    public boolean deleteFavoriteGroup(String groupid) {
        try {
            List<ImageInfo> images = getFavoriteDao().queryForEq("group_id", groupid);
            getFavoriteDao().delete(images);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveFavoriteImage(ImageInfo imageInfo) {
        try {
            Dao<ImageInfo, String> dao = getFavoriteDao();
            // createIfNotExists looks up img_id first. Saving an image that is already stored
            // leaves the existing row unchanged and still returns true.
            dao.createIfNotExists(imageInfo);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isFavoriteImage( ImageInfo imageInfo) {
        try {
            // imageInfo must be non-null, because only SQLExceptions are caught. The check
            // compares img_id only.
            return getFavoriteDao().idExists(imageInfo.img_id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isFavoriteGroup(String  groupid) {
        try {
            List<ImageInfo> images = getFavoriteDao().queryForEq("group_id", groupid);
            // True as soon as at least one stored row has this group_id; an empty result means
            // false.
            if (images != null && !images.isEmpty()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
