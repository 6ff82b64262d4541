/*
 * Callback contracts used by NetworkAccess to report data requests and image loading stages to
 * callers.
 */
package com.gartelin.yitu.http;

public class InterfaceUtil {
    public enum ImageStatus {
        START,
        CANCEL,
        FAIL,
        FINISH;

        private ImageStatus() {
        }
    }

    public interface DataCallBack {
        void dataCallBack(boolean success, String result);

        void netError();
    }

    public interface ImgCallBack {
        /**
         * The success flag is true only for FINISH; data is the URI, FailReason, bitmap or view,
         * depending on status.
         */
        void imgCallBack(String imageUri, boolean success, Object data, InterfaceUtil.ImageStatus status);

        void imgLoading(String imageUri, int current, int total);
    }
}
