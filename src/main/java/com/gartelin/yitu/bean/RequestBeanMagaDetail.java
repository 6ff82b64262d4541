/*
 * Request body for fetching one magazine's detail, carrying the magazine id and an image size
 * string, with no logic beyond getters and setters.
 */
package com.gartelin.yitu.bean;

public class RequestBeanMagaDetail {
    private String maga_id;
    private String size;

    public String getMaga_id() {
        return maga_id;
    }

    public void setMaga_id(String maga_id) {
        this.maga_id = maga_id;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
