/*
 * Pairs an item's details with its decoded bitmap so SaveBitmapTask gets both through one
 * parameter.
 */
package com.gartelin.onepicture.saveimage;

import android.graphics.Bitmap;

import com.gartelin.onepicture.bean.ColumnItemDetail;

public class BitmapInfo {
	public ColumnItemDetail detail;
	public Bitmap bm;
	public BitmapInfo(ColumnItemDetail detail,Bitmap bm){
		this.detail = detail;
		this.bm = bm;
	}
}
