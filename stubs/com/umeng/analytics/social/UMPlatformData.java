// Stand-in for UMeng's UMPlatformData: the platform and user of a share event for analytics.
package com.umeng.analytics.social;

public class UMPlatformData {

    public enum UMedia {
        SINA_WEIBO, WEIXIN_FRIENDS, WEIXIN_CIRCLE, TENCENT_QQ
    }

    public final UMedia media;
    public final String usid;

    public UMPlatformData(UMedia media, String usid) {
        this.media = media;
        this.usid = usid;
    }
}
