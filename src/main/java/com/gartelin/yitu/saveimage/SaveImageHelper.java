/*
 * Writes and reads bitmaps on external storage in two directories, built once from
 * Environment.getExternalStorageDirectory and the Values path strings. Cache files are written
 * with saveBitmapToSd and read back with getBitmapFromCache. Downloaded images go through
 * saveDataToSd. They can then be handed to the media store, a scan broadcast or
 * MediaScannerConnection so the gallery lists them. Both writers share writeBitmap, which creates
 * the parent directory and picks the format from the file name.
 */
package com.gartelin.yitu.saveimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.gartelin.yitu.util.Values;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的本地存储：缓存图片放在 CACHE_PATH，文件名是缓存 key（图片文件名去掉扩展名）；下载的图片
 * 放在 DOWNLOAD_PATH，然后交给系统相册和媒体扫描。
 */
public class SaveImageHelper {

    /**
     * Fixed when the class loads. The cache path puts a "/" between the storage root and the
     * Values string; the download path does not.
     */
    public static final String CACHE_PATH = Environment.getExternalStorageDirectory() + "/"
            + Values.PathCacheString;

    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory()
            + Values.PathDownloadString;

    /**
     * name 以 "/" 开头，如 "/b123"；之后用 getBitmapFromCache("b123") 取回。
     */
    public static boolean saveBitmapToSd(String name, Bitmap bm) {
        // Plain string concatenation, so name must supply the leading separator.
        return writeBitmap(bm, new File(CACHE_PATH + name));
    }

    /** 没有缓存时为 null */
    public static Bitmap getBitmapFromCache(String key) {
        File file = new File(CACHE_PATH, key);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static void clearBitmapCache() {
        // listFiles is null when the directory does not exist yet, in which case there is nothing
        // to clear.
        File[] files = new File(CACHE_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** 下载的图片存为 DOWNLOAD_PATH/fileName */
    public static boolean saveDataToSd(Bitmap bm, String fileName) {
        return writeBitmap(bm, new File(DOWNLOAD_PATH, fileName));
    }

    /** 把图片文件插入系统图库 */
    public static void insertImageToSystem(Context context, String path, String name, String description) {
        // A missing or unreadable file decodes to null, and then nothing is inserted.
        Bitmap bm = BitmapFactory.decodeFile(path);
        if (bm != null) {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, name, description);
        }
    }

    /** 通知相册该文件已加入 */
    public static void saveImgToGallery(String path, Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /** 让媒体扫描在后台扫描该文件 */
    public static void scanFileAsync(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
    }

    /** ".png" 的文件存为 PNG，其余存为 JPEG */
    private static boolean writeBitmap(Bitmap bm, File file) {
        file.getParentFile().mkdirs();
        // The extension test ignores case, so "A.PNG" is saved as PNG, while "a.jpg" and names
        // without an extension become JPEG.
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 only matters for JPEG; compress returns false when encoding fails.
            return bm.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
