/*
 * Keeps one shared map from URL to the SaveImageTask handling it; the methods synchronize on the
 * single instance, so checks and updates do not interleave.
 */
package com.gartelin.onepicture.saveimage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TaskPool {
	
	private static TaskPool mTaskPool = null;
	private Context context;
	private TaskPool(Context c){
		this.context = c;
		if(mTaskMap == null){
			mTaskMap = new HashMap<String, SaveImageTask>();
		}
	}
	
	public static TaskPool getTaskPoolInstance(Context c){
		if(mTaskPool == null){
			mTaskPool = new TaskPool(c);
		}
		return mTaskPool;
	}
	
	private static Map<String, SaveImageTask> mTaskMap = null;
	
	/**
	 * The first task registered for a URL stays; later ones are ignored until deleteTaskFromPool
	 * removes it.
	 */
	public synchronized void addTaskToPool(String url,SaveImageTask task){
		if(!isTaskExist(url)){
			mTaskMap.put(url, task);
		}
	}
	
	public synchronized void deleteTaskFromPool(String url){
		mTaskMap.remove(url);
	}
	
	public synchronized boolean isTaskExist(String url){
		return mTaskMap.containsKey(url);
	}
	
}
