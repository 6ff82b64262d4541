/*
 * Holds one ad record for an issue and implements Parcelable so it can travel in an Intent or
 * Bundle. writeToParcel and the Parcel constructor must handle the same five fields in the same
 * order: int, String, int, Parcelable, String. Reordering only one side misreads every later
 * field. CREATOR rebuilds instances through that constructor.
 */
package com.gartelin.yitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IssueAdBean implements Parcelable{

    private int is_more_show;
    private String is_more_text;
    private int target_type;
    private TargetParasBean target_paras;
    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIs_more_show(int is_more_show) {
        this.is_more_show = is_more_show;
    }

    public void setIs_more_text(String is_more_text) {
        this.is_more_text = is_more_text;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public void setTarget_paras(TargetParasBean target_paras) {
        this.target_paras = target_paras;
    }

    public int getIs_more_show() {
        return is_more_show;
    }

    public String getIs_more_text() {
        return is_more_text;
    }

    public int getTarget_type() {
        return target_type;
    }

    public TargetParasBean getTarget_paras() {
        return target_paras;
    }

    @Override
    public int describeContents() {
        // Zero declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.is_more_show);
        dest.writeString(this.is_more_text);
        dest.writeInt(this.target_type);
        // writeParcelable also records the class name, which readParcelable resolves with
        // TargetParasBean's class loader; a null target_paras is written and read back as null.
        dest.writeParcelable(this.target_paras, flags);
        dest.writeString(this.image_url);
    }

    /**
     * Leaves ints at 0 and references at null. Declaring the Parcel constructor removes the
     * implicit no-argument one, so this must be written out.
     */
    public IssueAdBean() {
    }

    protected IssueAdBean(Parcel in) {
        this.is_more_show = in.readInt();
        this.is_more_text = in.readString();
        this.target_type = in.readInt();
        this.target_paras = in.readParcelable(TargetParasBean.class.getClassLoader());
        this.image_url = in.readString();
    }

    public static final Creator<IssueAdBean> CREATOR = new Creator<IssueAdBean>() {
        @Override
        public IssueAdBean createFromParcel(Parcel source) {
            return new IssueAdBean(source);
        }

        @Override
        public IssueAdBean[] newArray(int size) {
            return new IssueAdBean[size];
        }
    };
}
