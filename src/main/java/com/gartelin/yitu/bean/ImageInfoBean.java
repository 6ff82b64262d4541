package com.gartelin.yitu.bean;

import java.util.ArrayList;

/**
 * Paged image response; data wraps the total and the contents list.
 */
public class ImageInfoBean extends BaseBean {
    public ImageInfoContent data;

    public class ImageInfoContent {
        public String total;
        public ArrayList<ImageInfo> contents;
    }
}
