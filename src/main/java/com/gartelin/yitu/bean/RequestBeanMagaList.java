/*
 * Paged request for the magazines of one category. cate_id picks the category, pn and ps page
 * through it and size gives the image size; unset numbers stay 0.
 */
package com.gartelin.yitu.bean;

//某分类下的杂志列表, pn is 1-based
public class RequestBeanMagaList {
    private int pn;
    private int ps;
    private String cate_id;
    private String size;

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
