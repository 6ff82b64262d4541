/*
 * Groups one page of ImageInfo records with their total count, kept as a string.
 */
package com.gartelin.yitu.bean;

import java.util.List;

public class ColumnContent {
	public List<ImageInfo> contents;
	public String total;
}
