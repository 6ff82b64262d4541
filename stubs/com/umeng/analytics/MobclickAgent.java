// Stand-in for UMeng's analytics: events are sent nowhere.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.social.UMPlatformData;

public class MobclickAgent {

    public static void onSocialEvent(Context context, UMPlatformData data) {
    }
}
