/*
 * Request body for fetching one issue's detail, carrying the issue id and an image size string,
 * with no logic beyond getters and setters.
 */
package com.gartelin.yitu.bean;

//获得期详细
public class RequestBeanIssueDetail {
    private String issue_id;
    private String size;

    public String getIssue_id() {
        return issue_id;
    }

    public void setIssue_id(String issue_id) {
        this.issue_id = issue_id;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
