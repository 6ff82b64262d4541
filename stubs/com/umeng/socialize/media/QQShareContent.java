// Stand-in for UMeng's QQShareContent: what is shared to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {

    public QQShareContent(UMImage image) {
        super(image);
    }
}
