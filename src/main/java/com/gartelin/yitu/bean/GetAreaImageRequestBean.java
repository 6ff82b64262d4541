/*
 * Carries an area id and paging values, all as strings, for a request.
 */
package com.gartelin.yitu.bean;

public class GetAreaImageRequestBean {
	public String area_id;
	public String page;
	public String page_size;
}
