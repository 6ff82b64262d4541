/*
 * Reply carrying an error code, message and one ColumnContent page.
 */
package com.gartelin.onepicture.bean;

import java.io.Serializable;

public class ColumnDetail implements Serializable {
	public String err_code;
	public String err_msg;
	public ColumnContent data;

	ColumnDetail() {
	}
}
