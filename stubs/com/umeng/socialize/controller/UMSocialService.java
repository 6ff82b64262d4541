// Stand-in for UMeng's share service: no network, no login; a post reaches no platform, it is only recorded.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

    /** The code a finished post reports to SnsPostListener.onComplete. */
    public static final int CODE_OK = 200;

    private UMediaObject shareMedia;
    private SHARE_MEDIA lastSharePlatform;
    private UMediaObject lastShareMedia;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareMedia(UMediaObject media) {
        shareMedia = media;
    }

    /**
     * Posts the media last set: records it with the platform and tells the listener, if any.
     */
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        lastSharePlatform = platform;
        lastShareMedia = shareMedia;
        if (listener != null) {
            listener.onComplete(platform, CODE_OK, new SocializeEntity());
        }
    }

    public SHARE_MEDIA getLastSharePlatform() {
        return lastSharePlatform;
    }

    public UMediaObject getLastShareMedia() {
        return lastShareMedia;
    }
}
