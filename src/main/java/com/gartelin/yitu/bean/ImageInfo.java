/*
 * Describes one image record that plays three roles: ColumnListFragment fills it from a parsed
 * reply, OrmLite stores it as a row of the image_info table in both the cache and favorite
 * databases, and Android passes it between screens as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same sixteen string fields in the same order. A field added to one of
 * them must be added to the other at the same position, or every later field shifts.
 */
package com.gartelin.yitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "image_info")
public class ImageInfo implements Parcelable {
	/**
	 * img_id is the primary key, so the idExists, createIfNotExists and delete calls in
	 * FavoriteDBHelper match records by this field alone.
	 */
	@DatabaseField(id = true)
	public String img_id;
	@DatabaseField
	public String title;
	@DatabaseField
	public String content;
	@DatabaseField
	public String url_img;
	@DatabaseField()
	public String type_id;
	@DatabaseField
	public String type_name;
	@DatabaseField
	public String thumb_pic;
	@DatabaseField(canBeNull = true)
	public String source;
	@DatabaseField(canBeNull = true)
	public String url_click;
	@DatabaseField(canBeNull = true)
	public String start_time;
	@DatabaseField(canBeNull = true)
	public String end_time;
	@DatabaseField(canBeNull = true)
	public String url_pv;
	@DatabaseField(canBeNull = true)
	public String is_advert;
	/**
	 * ColumnListFragment opens a single-image screen when this is empty or "0", and a multi-image
	 * screen otherwise.
	 */
	@DatabaseField(canBeNull = true)
	public String group_count;

	@DatabaseField(canBeNull = true)
	public String area_id;
	/**
	 * ColumnListFragment copies img_id into this when it arrives empty, and FavoriteDBHelper
	 * selects and deletes whole groups by this column.
	 */
	@DatabaseField(canBeNull = true)
	public String group_id;

	/**
	 * OrmLite builds objects from rows through a no-argument constructor.
	 */
	ImageInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Parcel strings carry no names, only position, so this order must match the constructor
		// below exactly; any null field is written and read back as null.
		parcel.writeString(img_id);
		parcel.writeString(title);
		parcel.writeString(content);
		parcel.writeString(url_img);
		parcel.writeString(type_id);
		parcel.writeString(type_name);
		parcel.writeString(thumb_pic);
		parcel.writeString(source);
		parcel.writeString(url_click);
		parcel.writeString(start_time);
		parcel.writeString(end_time);
		parcel.writeString(url_pv);
		parcel.writeString(is_advert);
		parcel.writeString(group_count);
		parcel.writeString(area_id);
		parcel.writeString(group_id);
	}

	/**
	 * Android looks up this static CREATOR to rebuild single objects and arrays from a Parcel, as
	 * when ColumnListFragment puts one record or the whole list into an Intent extra.
	 */
	public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
		@Override
		public ImageInfo createFromParcel(Parcel in) {
			return new ImageInfo(in);
		}

		@Override
		public ImageInfo[] newArray(int size) {
			return new ImageInfo[size];
		}
	};

	/**
	 * Reads the fields back in the same order that writeToParcel wrote them.
	 */
	public ImageInfo(Parcel in) {
		this.img_id = in.readString();
		this.title = in.readString();
		this.content = in.readString();
		this.url_img = in.readString();
		this.type_id = in.readString();
		this.type_name = in.readString();
		this.thumb_pic = in.readString();
		this.source = in.readString();
		this.url_click = in.readString();
		this.start_time = in.readString();
		this.end_time = in.readString();
		this.url_pv = in.readString();
		this.is_advert = in.readString();
		this.group_count = in.readString();
		this.area_id = in.readString();
		this.group_id = in.readString();
	}
}
