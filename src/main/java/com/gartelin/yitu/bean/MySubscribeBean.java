/*
 * Maps a local subscription to a row of the ORMLite table "table_subscribeBean". A subscription
 * can be built from a home-page item, which copies its title, type and image and picks the key
 * that identifies it by type. The two equalsForSub overloads then decide whether that item, or
 * another stored subscription, is the same subscription, by comparing the type first and then the
 * key.
 */
package com.gartelin.yitu.bean;

import com.gartelin.yitu.adapter.TargetClickHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地订阅的 专题类/艺术家
 */
@DatabaseTable(tableName = "table_subscribeBean")
public class MySubscribeBean {

    /**
     * The database assigns this id when the row is inserted, so a bean built in memory reads 0
     * until it has been saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    //专题 或者 艺术家名称
    @DatabaseField
    private String title;
    //专题 或者艺术家 图片
    @DatabaseField
    private String img_url;
    //如果订阅的是专题，那这个字段存的是 tag
    //若订阅的是某一期，那这个字段存的是 issue_id
    @DatabaseField
    private String target_paras;
    //订阅的类型，2代表订阅的某一期
    //           4代表订阅的专题
    @DatabaseField
    private int target_type;

    /**
     * ORMLite uses this no-argument constructor to build a bean for each row it reads.
     */
    public MySubscribeBean() {
    }

    public MySubscribeBean(HomePageItemBaseBean baseBean) {
        title = baseBean.getTitle();
        target_type = baseBean.getTarget_type();
        img_url = baseBean.getImage_url();

        // The key depends on the type: a magazine item stores its paras id and a tag item stores
        // its paras tag. For any other type target_paras stays null.
        switch (target_type) {
            case TargetClickHelper.TARGET_TYPE_MAGAZINE:
                target_paras = baseBean.getTarget_paras().getId();
                break;
            case TargetClickHelper.TARGET_TYPE_TAG:
                target_paras = baseBean.getTarget_paras().getTag();
                break;
            default:
                break;
        }

    }


    /**
     * 判断是否与该条目为同一订阅
     *
     * @param bean
     * @return
     */
    public boolean equalsForSub(HomePageItemBaseBean bean) {
        // The result is true only when the types match and the type is magazine or tag; for any
        // other type it returns false even when the types match.
        boolean isHasSamed = false;

        if (this.target_type == bean.getTarget_type()) {
            switch (target_type) {
                case TargetClickHelper.TARGET_TYPE_MAGAZINE:
                    // The comparison runs on this bean's stored key, which is the same id or tag
                    // the constructor would copy from an item of the same type.
                    isHasSamed = target_paras.equals(bean.getTarget_paras().getId());
                    break;
                case TargetClickHelper.TARGET_TYPE_TAG:
                    isHasSamed = target_paras.equals(bean.getTarget_paras().getTag());
                    break;
                default:
                    break;
            }
        }
        return isHasSamed;
    }

    /**
     * Unlike the overload above, this one compares target_paras for every type, as long as the
     * types match.
     */
    public boolean equalsForSub(MySubscribeBean bean) {
        boolean isHasSamed = false;

        if (this.target_type == bean.getTarget_type()) {
            isHasSamed = target_paras.equals(bean.getTarget_paras());
        }
        return isHasSamed;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTarget_type() {
        return target_type;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public String getTarget_paras() {
        return target_paras;
    }

    public void setTarget_paras(String target_paras) {
        this.target_paras = target_paras;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
