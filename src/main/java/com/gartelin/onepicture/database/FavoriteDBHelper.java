/*
 * Gives its own SQLite file for favorite picture items the same ORMLite setup as the cache helper:
 * one process-wide helper instance, a ColumnItemDetail Dao created on first use and then reused,
 * and a table created on first open. A DB_VERSION increase drops and recreates that table, so
 * every saved favorite is lost on such an upgrade.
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

/**
 * 创建数据库
 * 
 */
public class FavoriteDBHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Holds the same ColumnItemDetail table as OnePictureCache.db, but in its own file.
	 */
	private static final String DB_NAME = "OnePictureFavorite.db";
	// database version 升级后记得修改版本号
	private static final int DB_VERSION = 2;

	private Dao<ColumnItemDetail, String> mDao = null;

	/**
	 * 创建新单列实例
	 */
	private static FavoriteDBHelper dbHepler = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	private FavoriteDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 单例模式 创建数据库辅助类 with Singleton
	 * 
	 * @param context
	 * @return
	 */
	public static FavoriteDBHelper getDBHelperInstance(Context context) {
		// Later calls return the helper built from the first caller's context.
		if (dbHepler == null) {
			dbHepler = new FavoriteDBHelper(context);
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
		// The Dao is created once and shared by every caller of this helper.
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
			// Drop errors are only printed, and onCreate runs afterwards regardless.
			TableUtils.dropTable(connectionSource, ColumnItemDetail.class, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		onCreate(sqliteDatabase, connectionSource);
	}
}
