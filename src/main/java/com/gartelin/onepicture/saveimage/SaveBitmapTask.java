/*
 * Writes one cached bitmap to storage off the main thread and, if the write succeeds, records the
 * item in the cache database on the main thread. The app-wide caching flag is read again before
 * writing, so switching it off after queueing skips both steps.
 */
package com.gartelin.onepicture.saveimage;

import android.content.Context;
import android.os.AsyncTask;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.onepicture.database.CacheDBHelper;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.util.Logger;

import java.sql.SQLException;

public class SaveBitmapTask extends AsyncTask<BitmapInfo, Integer, Boolean>{
	Context context;
	BitmapInfo info = null;
	public SaveBitmapTask(Context context){
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		Logger.d("SavaBitmapTask--onPreExecute", "start cache");
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(BitmapInfo... params) {
		boolean result = GarteLinYiTuApp.isCacheing;
		if(!GarteLinYiTuApp.isCacheing) return result;
		// info stays null when caching is off, and that keeps onPostExecute away from the
		// database.
		info = params[0];
		
		String url = info.detail.url_img;
		// Name runs from the last "/" up to a "." after it, keeping the slash: ".../b123.jpg" and
		// ".../b123" both give "/b123".
		int end = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length();
		result =  SaveImageHelper.saveBitmapToSd(url.substring(url.lastIndexOf("/"), end), info.bm);
		return result;
		
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(info != null && result){
			try {
				// createIfNotExists adds the row only when no row with the same id exists, so a
				// repeat save does not duplicate it.
				CacheDBHelper.getDBHelperInstance(context).getColumnItemDetailDao().createIfNotExists(info.detail);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		Logger.d("SavaBitmapTask--onPreExecute", "end cache" + result);
		super.onPostExecute(result);
	}

}
