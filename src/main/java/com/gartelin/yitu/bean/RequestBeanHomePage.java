/*
 * Holds three image size strings through setters only; any size that is not set stays null.
 */
package com.gartelin.yitu.bean;

//首页/品牌页请求: image sizes of the banner and of the list items
public class RequestBeanHomePage {
    private String size1;
    private String size2;
    private String size3;

    public void setSize1(String size1) {
        this.size1 = size1;
    }

    public void setSize2(String size2) {
        this.size2 = size2;
    }

    public void setSize3(String size3) {
        this.size3 = size3;
    }
}
