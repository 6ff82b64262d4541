/*
 * Holds the area info answer. Its data is an AreaInfo, which is Parcelable so it can travel in an
 * Intent. The five strings go through the parcel in one fixed order, so a new field has to be
 * added at the same place in both writeToParcel and the Parcel constructor.
 */
package com.gartelin.yitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Area info answer; AreaActivity gets the data as the "area_data" extra.
 */
public class AreaInfoBean extends BaseBean {
    public AreaInfo data;

    public static class AreaInfo implements Parcelable {
        public String area_name;
        public String content;
        public String bg_img_url;
        public String logo_img_url;
        public String area_url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as AreaInfo(Parcel) reads them.
            dest.writeString(area_name);
            dest.writeString(content);
            dest.writeString(bg_img_url);
            dest.writeString(logo_img_url);
            dest.writeString(area_url);
        }

        public AreaInfo() {
        }

        protected AreaInfo(Parcel in) {
            area_name = in.readString();
            content = in.readString();
            bg_img_url = in.readString();
            logo_img_url = in.readString();
            area_url = in.readString();
        }

        /**
         * Android rebuilds AreaInfo objects and arrays from a Parcel through this field, which
         * must be public, static and named CREATOR.
         */
        public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
            @Override
            public AreaInfo createFromParcel(Parcel in) {
                return new AreaInfo(in);
            }

            @Override
            public AreaInfo[] newArray(int size) {
                return new AreaInfo[size];
            }
        };
    }
}
