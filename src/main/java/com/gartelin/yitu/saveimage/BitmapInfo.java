/*
 * Pairs a downloaded Bitmap with its ImageInfo, so SaveBitmapTask can name the cache file and
 * record the database row.
 */
package com.gartelin.yitu.saveimage;

import android.graphics.Bitmap;

import com.gartelin.yitu.bean.ImageInfo;

/**
 * 与图片相关联信息
 */
public class BitmapInfo {
    public ImageInfo detail;
    public Bitmap bm;

    public BitmapInfo(ImageInfo columnItemDetail, Bitmap bm){
        this.detail = columnItemDetail;
        this.bm = bm;
    }
}
