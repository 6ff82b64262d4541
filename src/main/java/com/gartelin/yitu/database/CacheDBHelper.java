/*
 * Keeps cached ImageInfo rows in their own SQLite file through OrmLite. One helper instance is
 * created on first request and then reused, and its DAO is created the same way. On any version
 * change the table is dropped and recreated, so cached rows are thrown away rather than migrated.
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

public class CacheDBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DB_NAME = "Cache.db";// 数据库文件名字
	private static final int DB_VERSION = 8;
	private Dao<ImageInfo, String> mDao = null;// dao类

	private static CacheDBHelper dbHepler = null;

	private CacheDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Only the context from the first call is used; later calls return the existing helper and
	 * ignore their argument.
	 */
	public static CacheDBHelper getDBHelperInstance(Context context) {
		if (dbHepler == null) {
			dbHepler = new CacheDBHelper(context);
		}
		return dbHepler;
	}

	public Dao<ImageInfo, String> getCacheDao() throws SQLException {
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
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldv, int newv) {
		try {
			// The true flag ignores drop errors, so a missing table does not stop the recreate
			// that follows.
			TableUtils.dropTable(cs, ImageInfo.class, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		onCreate(db, cs);
	}

	/**
	 * Loads every row, then deletes them one at a time. If an SQLException occurs partway, the
	 * rows not yet deleted remain, and the error is only printed.
	 */
	public void clearCacheDB() {
		try {
			Dao<ImageInfo, String> dao = getCacheDao();
			List<ImageInfo> images = dao.queryForAll();
			for (ImageInfo image : images) {
				dao.delete(image);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
