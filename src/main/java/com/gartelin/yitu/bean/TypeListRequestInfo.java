/*
 * Paged request over one column, with its numbers as strings and an extra request string. toJson
 * turns the whole object into a JSON string through JsonUtils.
 */
package com.gartelin.yitu.bean;

import com.gartelin.yitu.util.JsonUtils;

/**
 * Paged request over one column (type_id); page is 1-based, numbers are sent as strings.
 */
public class TypeListRequestInfo {
    private String user_id;
    private String page;
    private String page_size;
    private String type_id;
    private String request;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    /**
     * Uses the values present at the moment of the call, so every setter must run before it.
     */
    public String toJson() {
        return JsonUtils.toJson(this);
    }
}
