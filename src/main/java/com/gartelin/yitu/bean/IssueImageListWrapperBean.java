/*
 * Read-only nested holders for the issue detail answer, reached through getData(). IssueDetail
 * pairs the issue and its magazine with the share URL and the image list, and any of these is null
 * when the answer lacks it.
 */
package com.gartelin.yitu.bean;

import java.util.ArrayList;

/**
 * Issue detail answer: the issue, its magazine, its share link and its images.
 */
public class IssueImageListWrapperBean {
    private IssueDetail data;

    public IssueDetail getData() {
        return data;
    }

    public static class IssueDetail {
        private String url;
        private IssueBean issue;
        private MagazineBean maga;
        private ArrayList<IssueImageBean> list;

        public String getUrl() {
            return url;
        }

        public IssueBean getIssue() {
            return issue;
        }

        public MagazineBean getMaga() {
            return maga;
        }

        public ArrayList<IssueImageBean> getList() {
            return list;
        }
    }
}
