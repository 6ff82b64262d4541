// Stand-in for UMeng's UMPlatformData: the platform and user of a share event for analytics (not kept: MobclickAgent sends nothing).
package com.umeng.analytics.social;

public class UMPlatformData {

    public enum UMedia {
        SINA_WEIBO, WEIXIN_FRIENDS, WEIXIN_CIRCLE, TENCENT_QQ
    }

    public UMPlatformData(UMedia media, String usid) {
    }
}
