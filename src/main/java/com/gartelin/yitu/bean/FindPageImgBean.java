/*
 * Pairs an int sort value with an IssueImageBean, an IssueBean and a MagazineBean, held as plain
 * fields with getters and setters.
 */
package com.gartelin.yitu.bean;

public class FindPageImgBean {

    private int sort;
    /**
     * The object fields stay null until set, and nothing here checks that they agree with each
     * other.
     */
    private IssueImageBean img;
    private IssueBean issue;
    private MagazineBean maga;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public IssueImageBean getImg() {
        return img;
    }

    public void setImg(IssueImageBean img) {
        this.img = img;
    }

    public IssueBean getIssue() {
        return issue;
    }

    public void setIssue(IssueBean issue) {
        this.issue = issue;
    }

    public MagazineBean getMaga() {
        return maga;
    }

    public void setMaga(MagazineBean maga) {
        this.maga = maga;
    }
}
