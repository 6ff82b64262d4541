/*
 * Saves one remote file per intent to the download directory. IntentService runs onHandleIntent
 * for queued intents one at a time on a single worker thread, so two downloads never write at
 * once. The body is streamed to disk in 8 KB blocks, and a failed download leaves no file behind.
 */
package com.gartelin.yitu.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file named by the "url" extra into SaveImageHelper.DOWNLOAD_PATH, under the url's
 * last path segment, on the service's worker thread. The service stops itself once its work is
 * done or has failed.
 */
public class DownloadService extends IntentService {

    private static final String TAG = "DownloadService";

    public DownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("url");
        // A url ending in "/" or without a path has no last segment, so it is logged and skipped.
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (name == null) {
            LogUtils.e(TAG, "no file to download: " + url);
            return;
        }
        File dir = new File(SaveImageHelper.DOWNLOAD_PATH);
        dir.mkdirs();
        // An existing file of the same name is overwritten.
        File file = new File(dir, name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // An HTTP error status makes getInputStream throw, so the catch below removes the
            // empty file.
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            LogUtils.d(TAG, "downloaded " + url + " to " + file);
        } catch (Exception e) {
            // A part written before the failure is not kept.
            file.delete();
            LogUtils.e(TAG, "download of " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
