// Stand-in for UMeng's UMediaObject: anything the share service can post.
package com.umeng.socialize.media;

public interface UMediaObject {
}
