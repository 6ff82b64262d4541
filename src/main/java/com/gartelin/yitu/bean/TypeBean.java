package com.gartelin.yitu.bean;

import java.util.ArrayList;

/**
 * Response whose data is a plain image list, with no total.
 */
public class TypeBean extends BaseBean {
    public ArrayList<ImageInfo> data;
}
