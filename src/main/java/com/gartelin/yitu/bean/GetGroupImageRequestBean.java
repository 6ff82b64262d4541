/*
 * Carries a single group id, as a string, for a request.
 */
package com.gartelin.yitu.bean;

public class GetGroupImageRequestBean {
	public String group_id;
}
