// Stand-in for UMeng's share contents: an image with a title and a text, as one platform gets it (the link is not kept: nothing posts it).
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

    private final UMImage shareImage;
    private String title;
    private String shareContent;

    protected BaseShareContent(UMImage image) {
        shareImage = image;
    }

    public UMImage getShareImage() {
        return shareImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTargetUrl(String targetUrl) {
    }
}
