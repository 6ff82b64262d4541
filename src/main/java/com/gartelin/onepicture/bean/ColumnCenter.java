/*
 * Column-list reply: error code, message, and columns each holding an id and title.
 */
package com.gartelin.onepicture.bean;

import java.io.Serializable;
import java.util.List;

public class ColumnCenter {
	public String err_code;
	public String err_msg;
	public List<ColumnItem> data;
	public class ColumnItem implements Serializable{
		public String id;
		public String title;
	}
}
