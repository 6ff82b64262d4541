/*
 * Models a column-list reply: an error code, a message, and a list of column entries, each with a
 * title and an id.
 */
package com.gartelin.yitu.bean;

import java.io.Serializable;
import java.util.List;

public class ColumnCenter {

	public class ColumnItem implements Serializable{
		public String title;
		public String id;
	}

	public String err_code;
	public String err_msg;
	public List<ColumnItem> data;
}
