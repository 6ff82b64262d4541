/*
 * Carries the user id and paging values of an all-images request as strings, for example page "1"
 * for the first page; the class has setters only.
 */
package com.gartelin.yitu.bean;

/**
 * Paged request over all images; page is 1-based, numbers are sent as strings.
 */
public class AllListRequestInfo {
    private String user_id;
    private String page;
    private String page_size;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }
}
