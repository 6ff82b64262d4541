/*
 * Declares the error code and message fields that ImageInfoBean and TypeBean inherit.
 */
package com.gartelin.yitu.bean;

public class BaseBean {
	public String err_code;
	public String err_msg;
}
