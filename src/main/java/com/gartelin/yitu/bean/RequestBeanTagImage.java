/*
 * Paged request for the images of one tag name. pn and ps select the page and its length, and size
 * gives the image size; unset numbers stay 0.
 */
package com.gartelin.yitu.bean;

//某标签下的图片, pn is 1-based
public class RequestBeanTagImage {
    private int pn;
    private int ps;
    private String tag_name;
    private String size;

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
