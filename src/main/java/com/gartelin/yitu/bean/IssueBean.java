/*
 * Holds one issue's metadata as plain String fields and builds instances from a JSONObject by
 * converting it to text and handing that to GsonUtils.json2bean.
 */
package com.gartelin.yitu.bean;

import com.gartelin.yitu.util.GsonUtils;

import org.json.JSONObject;

public class IssueBean {

    public static IssueBean parseFromJsonObj(JSONObject jsonObject) {
        // jsonObject must be non-null, since toString is called on it directly.
        return GsonUtils.json2bean(jsonObject.toString(), IssueBean.class);
    }

    private String issue_id;
    /**
     * Shares its name with MagazineBean's maga_id field, and FindPageImgBean holds both beans side
     * by side.
     */
    private String maga_id;
    private String issue_name;
    private String issue_desc;
    private String cover_url;
    /**
     * pic_num, createtime and release_time are Strings too, so callers must parse any numbers or
     * times themselves.
     */
    private String pic_num;
    private String createtime;
    private String release_time;

    public void setIssue_id(String issue_id) {
        this.issue_id = issue_id;
    }

    public void setMaga_id(String maga_id) {
        this.maga_id = maga_id;
    }

    public void setIssue_name(String issue_name) {
        this.issue_name = issue_name;
    }

    public void setIssue_desc(String issue_desc) {
        this.issue_desc = issue_desc;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setPic_num(String pic_num) {
        this.pic_num = pic_num;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getIssue_id() {
        return issue_id;
    }

    public String getMaga_id() {
        return maga_id;
    }

    public String getIssue_name() {
        return issue_name;
    }

    public String getIssue_desc() {
        return issue_desc;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getPic_num() {
        return pic_num;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getRelease_time() {
        return release_time;
    }
}
