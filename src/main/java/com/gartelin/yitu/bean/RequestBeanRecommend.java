/*
 * Asks for count recommended items after the issue set through setIssueId, with images of the
 * given size.
 */
package com.gartelin.yitu.bean;

//某期之后的推荐内容
public class RequestBeanRecommend {
    private int count;
    private String size;
    private String issue_id;

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setIssueId(String issueId) {
        this.issue_id = issueId;
    }
}
