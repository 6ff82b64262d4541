/*
 * Request body for the discovery page: how many items to return and the image size string.
 */
package com.gartelin.yitu.bean;

//发现页请求
public class RequestBeanDiscovery {
    private int count;
    private String size;

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
