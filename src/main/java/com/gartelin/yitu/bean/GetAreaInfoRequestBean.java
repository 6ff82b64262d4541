/*
 * Carries a single area id, as a string, for a request.
 */
package com.gartelin.yitu.bean;

public class GetAreaInfoRequestBean {
	public String area_id;
}
