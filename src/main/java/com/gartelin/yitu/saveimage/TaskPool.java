package com.gartelin.yitu.saveimage;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载图片时将下载任务加入底层任务池
 */
public class TaskPool {

    private Context context;

    private static TaskPool mTaskPool = null;

    /**
     * Static, so every caller shares one map keyed by image URL.
     */
    private static Map<String, SaveImageTask> mTaskMap = null;

    private TaskPool(Context context) {
        this.context = context;

        if (mTaskMap == null) {
            // Background tasks add and the main thread removes, so every call is synchronized.
            mTaskMap = Collections.synchronizedMap(new HashMap<String, SaveImageTask>());
        }
    }

    /**
     * 获取单例
     *
     * @param context
     * @return
     */
    public static TaskPool getTaskPoolInstance(Context context) {

        if (mTaskPool == null) {
            // Only the first caller's context is kept; later contexts are ignored.
            mTaskPool = new TaskPool(context);
        }

        return mTaskPool;
    }

    /**
     * 添加下载任务
     *
     * @param url
     *            下载任务地址
     * @param task
     *            保存图片异步线程
     */
    public void addTaskToPool(String url, SaveImageTask task) {

        // The first task for a URL is kept; later tasks for the same URL are not stored.
        if (!isTaskExist(url)) {
            mTaskMap.put(url, task);
        }
    }

    /**
     * 从任务池中删除任务
     *
     * @param url
     */
    public void deleteTaskFromPool(String url) {
        // Removing a URL that is not present does nothing.
        mTaskMap.remove(url);
    }

    /**
     * 判断是否任务已经存在
     *
     * @param url
     * @return
     */
    public boolean isTaskExist(String url) {
        return mTaskMap.containsKey(url);
    }
}
