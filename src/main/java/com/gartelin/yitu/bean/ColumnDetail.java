/*
 * Wraps a ColumnContent page with an error code and message, all filled as public fields.
 */
package com.gartelin.yitu.bean;

import java.io.Serializable;

public class ColumnDetail implements Serializable{

    public String err_code;
    public String err_msg;
    public ColumnContent data;

    ColumnDetail() {
    }
}
