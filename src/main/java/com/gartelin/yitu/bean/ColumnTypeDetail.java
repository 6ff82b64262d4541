/*
 * Models the reply that ColumnListFragment parses: an error code and message plus a nested page of
 * ImageInfo records and their total. ColumnListFragment treats the page as usable only when
 * err_code is "0" and data is present.
 */
package com.gartelin.yitu.bean;

import java.io.Serializable;
import java.util.List;

public class ColumnTypeDetail implements Serializable{

    public class ColumnType {
        public List<ImageInfo> contents;
        public String total;
    }

    public String err_code;
    public String err_msg;
    public ColumnType data;

    ColumnTypeDetail() {
    }
}
