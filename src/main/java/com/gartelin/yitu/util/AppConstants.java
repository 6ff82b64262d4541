/*
 * Request constants shared by the network code; OS_TYPE is the same value as OS under a second
 * name.
 */
package com.gartelin.yitu.util;

public class AppConstants {

    /**
     * The os value sent with ads, init and home requests.
     */
    public static final String OS = "android";
    public static final String OS_TYPE = OS;

    /**
     * Items per page (ps) of the paged lists, and the count of a discovery load.
     */
    public static final int PAGE_SIZE = 20;
}
