/*
 * Holds one magazine image entry as twelve String fields, each read and written through a plain
 * getter or setter with no checks or conversion. Every field starts null and stays null until its
 * setter runs, so readers must allow for null; ids, sort value and links are all kept as the text
 * they were given.
 */
package com.gartelin.yitu.bean;

//杂志 海报
public class MagazineSinglePicThumbnailBean {
    private String title;
    private String content;
    private String url_img;
    private String url_click;
    private String maga_id;
    /**
     * Kept as text, so comparing two sort values orders them by characters rather than by number
     * unless the caller parses them first: as Strings "10" sorts before "9".
     */
    private String sort;
    private String issue_id;
    private String issue_name;
    private String img_id;
    private String maga_name;
    private String maga_desc;
    private String url_pv;

    public String getMaga_name() {
        return maga_name;
    }

    public void setMaga_name(String maga_name) {
        this.maga_name = maga_name;
    }

    public String getMaga_desc() {
        return maga_desc;
    }

    public void setMaga_desc(String maga_desc) {
        this.maga_desc = maga_desc;
    }

    public String getUrl_pv() {
        return url_pv;
    }

    public void setUrl_pv(String url_pv) {
        this.url_pv = url_pv;
    }

    /**
     * The setters and getters below do not follow the field order, and none of them validate
     * input, so an empty string or null is stored exactly as given.
     */
    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl_img(String url_img) {
        this.url_img = url_img;
    }

    public void setUrl_click(String url_click) {
        this.url_click = url_click;
    }

    public void setMaga_id(String maga_id) {
        this.maga_id = maga_id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setIssue_id(String issue_id) {
        this.issue_id = issue_id;
    }

    public void setIssue_name(String issue_name) {
        this.issue_name = issue_name;
    }

    public String getImg_id() {
        return img_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl_img() {
        return url_img;
    }

    public String getUrl_click() {
        return url_click;
    }

    public String getMaga_id() {
        return maga_id;
    }

    public String getSort() {
        return sort;
    }

    public String getIssue_id() {
        return issue_id;
    }

    public String getIssue_name() {
        return issue_name;
    }
}
