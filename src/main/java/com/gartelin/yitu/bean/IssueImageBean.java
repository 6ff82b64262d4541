/*
 * Holds the data for one image in an issue as String fields, with a getter and a setter for each
 * and no logic of its own. IssueActivityAdapter reads url_img to build its image pages and to
 * preload the last image, and FindPageImgBean carries an instance as img.
 */
package com.gartelin.yitu.bean;

public class IssueImageBean {

    private String img_id;
    private String title;
    private String content;
    private String source;
    /**
     * The one field IssueActivityAdapter reads from each image bean, so its pages show whatever
     * URL this holds.
     */
    private String url_img;
    private String url_click;
    /**
     * start_time and end_time are plain Strings with no format enforced here; comparing them needs
     * parsing first.
     */
    private String start_time;
    private String end_time;
    private String url_pv;
    /**
     * A String, not a boolean, so any test must compare its text.
     */
    private String is_advert;
    private String cate_id;
    private String cate_name;
    /**
     * file_size and group_count are Strings as well, so any arithmetic needs parsing first.
     */
    private String file_size;
    private String file_name;
    private String tag;
    /**
     * title_en, content_en and tag_en are separate fields beside title, content and tag, and
     * nothing here keeps the pairs in step.
     */
    private String title_en;
    private String content_en;
    private String tag_en;
    private String group_count;
    private String music_url;

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl_img(String url_img) {
        this.url_img = url_img;
    }

    public void setUrl_click(String url_click) {
        this.url_click = url_click;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setUrl_pv(String url_pv) {
        this.url_pv = url_pv;
    }

    public void setIs_advert(String is_advert) {
        this.is_advert = is_advert;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public void setContent_en(String content_en) {
        this.content_en = content_en;
    }

    public void setTag_en(String tag_en) {
        this.tag_en = tag_en;
    }

    public void setGroup_count(String group_count) {
        this.group_count = group_count;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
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

    public String getSource() {
        return source;
    }

    public String getUrl_img() {
        return url_img;
    }

    public String getUrl_click() {
        return url_click;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getUrl_pv() {
        return url_pv;
    }

    public String getIs_advert() {
        return is_advert;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getContent_en() {
        return content_en;
    }

    public String getTag_en() {
        return tag_en;
    }

    public String getGroup_count() {
        return group_count;
    }

    public String getMusic_url() {
        return music_url;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    /**
     * Declared after its accessors; where a field sits in the class body makes no difference in
     * Java.
     */
    private String bgcolor;
}
