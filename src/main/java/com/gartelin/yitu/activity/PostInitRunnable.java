/*
 * Registers the share platforms with the activity's shareService through ShareTool.initShare, on
 * whichever thread runs this runnable.
 */
package com.gartelin.yitu.activity;

import com.gartelin.yitu.share.ShareTool;

/**
 * 在后台线程给 SingleImgShareActivity 的分享服务登记四个分享平台（微信、朋友圈、QQ、新浪）。
 */
class PostInitRunnable implements Runnable {

    private final SingleImgShareActivity activity;

    PostInitRunnable(SingleImgShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ShareTool.initShare(activity, activity.shareService);
    }
}
