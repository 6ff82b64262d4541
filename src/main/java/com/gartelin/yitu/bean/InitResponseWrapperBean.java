/*
 * Nested read-only holders for the init answer, reached as getData().getVer(). Any level is null
 * when the answer lacks it, so each step has to be checked. VersionBean holds the version name,
 * the numeric version code, a description and the download location.
 */
package com.gartelin.yitu.bean;

/**
 * Data of the init answer: the latest version of the app.
 */
public class InitResponseWrapperBean {
    private InitData data;

    public InitData getData() {
        return data;
    }

    public static class InitData {
        private VersionBean ver;

        public VersionBean getVer() {
            return ver;
        }
    }

    public static class VersionBean {
        private String ver_name;
        private int ver_code;
        private String desc;
        //新版本下载地址
        private String market;

        public String getVer_name() {
            return ver_name;
        }

        public int getVer_code() {
            return ver_code;
        }

        public String getDesc() {
            return desc;
        }

        public String getMarket() {
            return market;
        }
    }
}
