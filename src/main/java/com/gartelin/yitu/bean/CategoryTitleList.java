/*
 * Holds the category list answer as an ArrayList of CategoryTitle, each an id and a name.
 * CategoryTitle is Parcelable so categories can be passed between screens. writeToParcel and the
 * Parcel constructor both handle the id first and then the name, because a parcel is read by
 * position and not by name.
 */
package com.gartelin.yitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Data of the category list answer.
 */
public class CategoryTitleList {
    private ArrayList<CategoryTitle> list;

    /**
     * Returns the list itself, or null when it was never set.
     */
    public ArrayList<CategoryTitle> getList() {
        return list;
    }

    public static class CategoryTitle implements Parcelable {
        private String cate_id;
        private String cate_name;

        public String getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cate_id);
            dest.writeString(this.cate_name);
        }

        public CategoryTitle() {
        }

        protected CategoryTitle(Parcel in) {
            this.cate_id = in.readString();
            this.cate_name = in.readString();
        }

        public static final Creator<CategoryTitle> CREATOR = new Creator<CategoryTitle>() {
            @Override
            public CategoryTitle createFromParcel(Parcel source) {
                return new CategoryTitle(source);
            }

            @Override
            public CategoryTitle[] newArray(int size) {
                return new CategoryTitle[size];
            }
        };
    }
}
