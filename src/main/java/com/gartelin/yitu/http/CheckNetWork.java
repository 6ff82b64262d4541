/*
 * Reports whether the device currently has a connected active network, given a context.
 */
package com.gartelin.yitu.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetWork {
    public static boolean checkNetWorkStatus(Context con) {
        boolean netstate = false;
        if (con != null) {
            ConnectivityManager manager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = manager.getActiveNetworkInfo();
            // No active network yields null and counts as offline; a null context also returns
            // false without querying.
            netstate = netinfo != null && netinfo.isConnected();
        }
        return netstate;
    }
}
