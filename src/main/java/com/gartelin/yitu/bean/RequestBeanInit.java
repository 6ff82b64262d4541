/*
 * Request body for start-up: OS, version name, numeric version code and pid, set through setters
 * only. Unset strings stay null and an unset ver_code stays 0.
 */
package com.gartelin.yitu.bean;

//启动/检查更新请求
public class RequestBeanInit {
    private String os;
    private String ver;
    private int ver_code;
    private String pid;

    public void setOs(String os) {
        this.os = os;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setVer_code(int ver_code) {
        this.ver_code = ver_code;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
