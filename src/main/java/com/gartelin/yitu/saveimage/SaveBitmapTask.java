package com.gartelin.yitu.saveimage;

import android.content.Context;
import android.os.AsyncTask;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.database.CacheDBHelper;
import com.gartelin.yitu.util.Logger;

import java.sql.SQLException;

/**
 * 缓存图片Task
 */
public class SaveBitmapTask extends AsyncTask <BitmapInfo,Integer,Boolean>{
    Context c = null;
    BitmapInfo info = null;

    public SaveBitmapTask (Context c){
        this.c = c;
    }
    @Override
    protected Boolean doInBackground(BitmapInfo... params) {
        Boolean b = false;
        if (GarteLinYiTuApp.isCacheing) {
            info = params[0];
            String name = info.detail.url_img;
            // Keeps the leading slash and drops the extension: .../a/b123.jpg gives /b123. A last
            // segment with no extension is kept whole.
            int dot = name.lastIndexOf(".");
            name = name.substring(name.lastIndexOf("/"),dot > name.lastIndexOf("/") ? dot : name.length());
            b = SaveImageHelper.saveBitmapToSd( name,info.bm);
        } else {
            // When caching is off this always returns false without saving anything.
            b = GarteLinYiTuApp.isCacheing;
        }
        return b;
    }
    @Override
    protected void onPostExecute(Boolean result) {
        // info is set only when caching was on, so a skipped task never writes to the database,
        // nor does one whose caching was cancelled (and its rows cleared) since.
        if (info != null) {
            if (result && GarteLinYiTuApp.isCacheing) {
                //缓存成功则向数据库添加数据。
                try {
                    // createIfNotExists leaves an existing matching row unchanged rather than
                    // adding a duplicate.
                    CacheDBHelper.getDBHelperInstance(c).getCacheDao().createIfNotExists(info.detail);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.d("SavaBitmapTask--onPreExecute", "end cache" + result);
        super.onPostExecute(result);
    }
    @Override
    protected void onPreExecute() {
        Logger.d("SavaBitmapTask--onPreExecute", "start cache");
        super.onPreExecute();
    }

}
