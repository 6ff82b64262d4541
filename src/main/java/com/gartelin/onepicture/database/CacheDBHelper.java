/*
 * Opens a SQLite file for cached picture items through ORMLite and keeps one helper for the whole
 * process. The first getDBHelperInstance call builds the helper, and getColumnItemDetailDao then
 * creates a Dao for ColumnItemDetail on first use and reuses it afterwards. Raising DB_VERSION
 * makes the helper drop and recreate the table, which discards cached rows, and clearCacheDB
 * empties the table row by row.
 */
package com.gartelin.onepicture.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 创建数据库
 * 
 */
public class CacheDBHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Separate from OnePictureFavorite.db, so clearing the cache never touches favorites.
	 */
	private static final String DB_NAME = "OnePictureCache.db";
	// database version 升级后记得修改版本号
	private static final int DB_VERSION = 2;

	private Dao<ColumnItemDetail, String> mDao = null;

	/**
	 * 创建新单列实例
	 */
	private static CacheDBHelper dbHepler = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	private CacheDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 单例模式 创建数据库辅助类 with Singleton
	 * 
	 * @param context
	 * @return
	 */
	public static CacheDBHelper getDBHelperInstance(Context context) {
		// Only the first call's context is used; once the helper exists, later contexts are
		// ignored.
		if (dbHepler == null) {
			dbHepler = new CacheDBHelper(context);
		}
		return dbHepler;
	}

	/**
	 * 创建Dao
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Dao<ColumnItemDetail, String> getColumnItemDetailDao()
			throws SQLException {
		if (mDao == null) {
			mDao = getDao(ColumnItemDetail.class);
		}
		return mDao;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, ColumnItemDetail.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true argument ignores drop errors, so a missing table does not stop the recreate
			// below.
			TableUtils.dropTable(connectionSource, ColumnItemDetail.class, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		onCreate(sqliteDatabase, connectionSource);
	}

	public void clearCacheDB() {
		try {
			Dao<ColumnItemDetail, String> dao = getColumnItemDetailDao();
			// All rows are loaded, then deleted one at a time; an SQLException stops the loop and
			// leaves the remaining rows in place.
			List<ColumnItemDetail> columnDetailList = dao.queryForAll();
			for (ColumnItemDetail item : columnDetailList) {
				dao.delete(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
