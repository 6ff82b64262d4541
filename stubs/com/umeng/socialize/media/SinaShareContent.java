// Stand-in for UMeng's SinaShareContent: what is shared to Sina Weibo.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

    public SinaShareContent(UMImage image) {
        super(image);
    }
}
