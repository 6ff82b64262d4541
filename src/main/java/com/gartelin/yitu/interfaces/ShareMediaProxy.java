/*
 * Supplies the Umeng share content to send for a given share target.
 */
package com.gartelin.yitu.interfaces;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;

public interface ShareMediaProxy {
	
	UMediaObject getShareMedia(SHARE_MEDIA med);

}
