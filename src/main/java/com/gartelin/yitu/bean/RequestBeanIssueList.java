/*
 * Paged request for one magazine's issues. maga_id picks the magazine, pn the page, ps the page
 * size and size the image size; unset numbers stay 0.
 */
package com.gartelin.yitu.bean;

//某杂志的期列表, pn is 1-based
public class RequestBeanIssueList {
    private String maga_id;
    private int pn;
    private int ps;
    private String size;

    public void setMaga_id(String maga_id) {
        this.maga_id = maga_id;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
