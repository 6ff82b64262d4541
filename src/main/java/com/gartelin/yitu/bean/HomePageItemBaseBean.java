/*
 * Read-only holder of one picture's title, image URL and click target. HomePageListAdapter draws
 * it and passes target_type and target_paras to TargetClickHelper, where type 0 opens nothing.
 */
package com.gartelin.yitu.bean;

/**
 * One picture of a home-page section or banner, with the target its click opens.
 */
public class HomePageItemBaseBean {
    private String title;
    private String image_url;
    private int target_type;
    private TargetParasBean target_paras;

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getTarget_type() {
        return target_type;
    }

    public TargetParasBean getTarget_paras() {
        return target_paras;
    }
}
