/*
 * A single-method callback asking the implementer to fetch its data.
 */
package com.gartelin.yitu.interfaces;

public interface NotifyGetData {
    void getData();
}
