/*
 * Request body for ads. issue_id is set through setIssueId, whose name differs from the field's,
 * and any field left unset stays null.
 */
package com.gartelin.yitu.bean;

//广告请求: pos is the slot (screen, index, brand, detail)
public class RequestBeanAds {
    private String pos;
    private String size;
    private String os;
    private String issue_id;

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setIssueId(String issueId) {
        this.issue_id = issueId;
    }
}
