/*
 * A page of ColumnItemDetail rows with their total, as text.
 */
package com.gartelin.onepicture.bean;

import java.util.List;

public class ColumnContent {
	public String total;
	public List<ColumnItemDetail> contents;
}
