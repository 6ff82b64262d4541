/*
 * Describes one picture item that is both a row of the image_info table, keyed by img_id, and a
 * Parcelable that Android can pass between components. Every field is a string, stored as its own
 * column and written to a Parcel in a fixed order.
 */
package com.gartelin.onepicture.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "image_info")
public class ColumnItemDetail implements Parcelable {
	@DatabaseField(id = true)
	public String img_id;
	@DatabaseField
	public String title;
	@DatabaseField
	public String content;
	@DatabaseField
	public String source;
	@DatabaseField
	public String url_img;
	@DatabaseField
	public String thumb_pic;
	@DatabaseField
	public String url_click;
	@DatabaseField
	public String start_time;
	@DatabaseField
	public String end_time;
	@DatabaseField
	public String url_pv;
	@DatabaseField
	public String is_advert;
	@DatabaseField
	public String type_id;
	@DatabaseField
	public String type_name;

	/**
	 * ORMLite builds objects from query rows through this no-argument constructor, so it must
	 * stay.
	 */
	ColumnItemDetail() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes must match the reads in the Parcel constructor exactly; a new
		// field has to be added at the same place in both.
		dest.writeString(img_id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(source);
		dest.writeString(url_img);
		dest.writeString(thumb_pic);
		dest.writeString(url_click);
		dest.writeString(start_time);
		dest.writeString(end_time);
		dest.writeString(url_pv);
		dest.writeString(is_advert);
		dest.writeString(type_id);
		dest.writeString(type_name);
	}

	private ColumnItemDetail(Parcel in) {
		img_id = in.readString();
		title = in.readString();
		content = in.readString();
		source = in.readString();
		url_img = in.readString();
		thumb_pic = in.readString();
		url_click = in.readString();
		start_time = in.readString();
		end_time = in.readString();
		url_pv = in.readString();
		is_advert = in.readString();
		type_id = in.readString();
		type_name = in.readString();
	}

	/**
	 * Android calls this creator to rebuild items, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<ColumnItemDetail> CREATOR = new Parcelable.Creator<ColumnItemDetail>() {
		@Override
		public ColumnItemDetail createFromParcel(Parcel in) {
			return new ColumnItemDetail(in);
		}

		@Override
		public ColumnItemDetail[] newArray(int size) {
			return new ColumnItemDetail[size];
		}
	};
}
