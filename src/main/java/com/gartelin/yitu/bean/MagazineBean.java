/*
 * Holds one magazine's metadata and builds instances from a JSONObject by turning it into text and
 * passing that to GsonUtils.json2bean. Most fields have a getter and a setter, but mpics and
 * update_time have only getters, so they keep 0 and null unless written by some means other than
 * setters.
 */
package com.gartelin.yitu.bean;

import com.gartelin.yitu.util.GsonUtils;

import org.json.JSONObject;

/**
 * Magazine metadata. Every field but mpics is a String, cycle_day and last_time included, so
 * callers must parse any numbers or dates.
 */
public class MagazineBean {

    public static MagazineBean parseFromJsonObj(JSONObject jsonObject) {
        // jsonObject must be non-null, because toString is called on it.
        return GsonUtils.json2bean(jsonObject.toString(), MagazineBean.class);
    }

    private String url;
    private String cate_id;
    private String sample_image;
    private String cycle_day;
    private String last_time;
    /**
     * Same field name as IssueBean's maga_id.
     */
    private String maga_id;
    private String maga_name;
    private String maga_desc;
    private String cover_url;
    private String banner_url;
    //期数
    private int mpics;
    /**
     * Unlike the other String fields, this one has no setter.
     */
    private String update_time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getSample_image() {
        return sample_image;
    }

    public void setSample_image(String sample_image) {
        this.sample_image = sample_image;
    }

    public String getCycle_day() {
        return cycle_day;
    }

    public void setCycle_day(String cycle_day) {
        this.cycle_day = cycle_day;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public void setMaga_id(String maga_id) {
        this.maga_id = maga_id;
    }

    public void setMaga_name(String maga_name) {
        this.maga_name = maga_name;
    }

    public void setMaga_desc(String maga_desc) {
        this.maga_desc = maga_desc;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getMaga_id() {
        return maga_id;
    }

    public String getMaga_name() {
        return maga_name;
    }

    public String getMaga_desc() {
        return maga_desc;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public int getMpics() {
        return mpics;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
