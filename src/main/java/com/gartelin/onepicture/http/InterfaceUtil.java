/*
 * Callback types for data requests and image loads; an image callback's Object argument varies
 * with its ImageStatus.
 */
package com.gartelin.onepicture.http;

public class InterfaceUtil {

	public static interface DataCallBack {
		void dataCallBack(boolean hasData, String responseStr);
		void netError();
	}
	public static enum ImageStatus {
		START, CANCEL,FAIL, FINISH;
	}
	public static interface ImgCallBack {
		void imgCallBack(boolean hasData,Object loadedImage,ImageStatus type);
	}
}
