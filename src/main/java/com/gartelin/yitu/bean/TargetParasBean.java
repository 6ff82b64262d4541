/*
 * Read-only set of target parameters that TargetClickHelper.openTarget reads according to the
 * target type. It is Parcelable so it can travel in an Intent. All three strings are always
 * written and read in the order id, tag, url, even when only one is used, so the unused ones come
 * back null.
 */
package com.gartelin.yitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a click opens: id for a magazine or issue target, tag for a tag target, url for a web
 * target.
 */
public class TargetParasBean implements Parcelable {
    private String id;
    private String tag;
    private String url;

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.tag);
        dest.writeString(this.url);
    }

    public TargetParasBean() {
    }

    protected TargetParasBean(Parcel in) {
        this.id = in.readString();
        this.tag = in.readString();
        this.url = in.readString();
    }

    /**
     * Android rebuilds the bean and arrays of it through this field, which must be public, static
     * and named CREATOR.
     */
    public static final Creator<TargetParasBean> CREATOR = new Creator<TargetParasBean>() {
        @Override
        public TargetParasBean createFromParcel(Parcel source) {
            return new TargetParasBean(source);
        }

        @Override
        public TargetParasBean[] newArray(int size) {
            return new TargetParasBean[size];
        }
    };
}
