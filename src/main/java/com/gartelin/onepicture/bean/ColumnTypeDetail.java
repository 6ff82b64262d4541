/*
 * Reply holding an error code, message and a flat list of picture items.
 */
package com.gartelin.onepicture.bean;

import java.io.Serializable;
import java.util.List;

public class ColumnTypeDetail implements Serializable {
	public String err_code;
	public String err_msg;
	public List<ColumnItemDetail> data;

	ColumnTypeDetail() {
	}
}
