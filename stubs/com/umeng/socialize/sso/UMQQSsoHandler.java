// Stand-in for UMeng's UMQQSsoHandler: the QQ handler (no login here).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    /**
     * The activity, app id and app key are ignored here, whereas UMeng's handler uses them to log
     * in through QQ.
     */
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(32002);
    }
}
