// Stand-in for UMeng's SinaSsoHandler: the Sina Weibo handler (no login here).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(32003);
    }
}
