/*
 * Maps one locally saved favorite image to a row of the ORMLite table "table_myfavorite". issue_id
 * is the id column, stored under the name "resid", so the table keeps at most one row per issue
 * id; the other annotated fields use their own names as column names.
 */
package com.gartelin.yitu.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

//本地收藏的 篇目
@DatabaseTable(tableName = "table_myfavorite")
public class MyFavoriteBean {
    //期号
    @DatabaseField(id = true, columnName = "resid")
    private String issue_id;
    /**
     * The class declares no constructor, so it has the implicit no-argument one that ORMLite needs
     * to build an instance for each row it reads.
     */
    @DatabaseField
    private String maga_name;
    @DatabaseField
    private String img_desc;
    @DatabaseField
    private String img_url;
    @DatabaseField
    private String issue_name;

    public String getImg_desc() {
        return img_desc;
    }

    public void setImg_desc(String img_desc) {
        this.img_desc = img_desc;
    }

    public String getMaga_name() {
        return maga_name;
    }

    public void setMaga_name(String maga_name) {
        this.maga_name = maga_name;
    }

    public String getIssue_name() {
        return issue_name;
    }

    public void setIssue_name(String issue_name) {
        this.issue_name = issue_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getIssue_id() {
        return issue_id;
    }

    public void setIssue_id(String issue_id) {
        this.issue_id = issue_id;
    }

    //该图是当期中的第几张
    @DatabaseField
    private int init_index;


    /**
     * init_index is a primitive int, so a bean whose index was never set reads and stores 0, the
     * same as an explicit 0.
     */
    public int getInit_index() {
        return init_index;
    }

    public void setInit_index(int init_index) {
        this.init_index = init_index;
    }


}
