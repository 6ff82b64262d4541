/*
 * Backs two kinds of checkable image grid, chosen by which constructor is used. With a list of
 * MyFavoriteBean, the favorites field is non-null and getCount, getItem and getView all take the
 * favorites branch: ticks are kept in checkBoxStatus by position, and setEditMode shows or hides
 * the tick boxes. With a list of ImageInfo, favorites stays null: statu decides whether tick boxes
 * show, ticked items go into checked_data, and checked_count is kept in step and reported to the
 * registered listener after every change. In both modes the caller reads the ticks back from the
 * adapter.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.FavoriteActivity;
import com.gartelin.yitu.bean.ImageInfo;
import com.gartelin.yitu.bean.MyFavoriteBean;
import com.gartelin.yitu.http.InterfaceUtil;
import com.gartelin.yitu.http.NetworkAccess;
import com.gartelin.yitu.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
	/**
	 * Count of ticked items in the ImageInfo mode; checkCount keeps it between 0 and getCount().
	 */
	private int checked_count = 0;
	private Context c;
	/**
	 * Items ticked in the ImageInfo mode; getView checks membership here to restore a box's state.
	 */
	public ArrayList<ImageInfo> checked_data;
	public ArrayList<ImageInfo> data;
	/**
	 * EDIT shows the tick boxes; any other value makes them INVISIBLE, so they still take up
	 * layout space.
	 */
	public FavoriteActivity.ViewStatus statu;
	private onCheckedCountCountChangedListener listener;


	/**
	 * Sets up the ImageInfo mode; favorites stays null, so every method uses data.
	 */
	public FavoriteAdapter(Context c, ArrayList<ImageInfo> data,
						   FavoriteActivity.ViewStatus statu) {
		super();
		this.c = c;
		this.data = data;
		this.statu = statu;
		checked_data = new ArrayList<ImageInfo>();
	}

	/**
	 * 我的收藏（MyFavoriteActivity）的网格：每格一期的收藏图，编辑模式下每格可勾选。
	 */
	private List<MyFavoriteBean> favorites;
	private boolean editMode;
	/** 按 favorites 的位置记下的勾选状态 */
	private boolean[] checkBoxStatus = new boolean[0];

	/**
	 * Sets up the favorites mode; checkBoxStatus starts with length 0 until setEditMode or
	 * notifyDataSetChanged sizes it to the list.
	 */
	public FavoriteAdapter(Context c, List<MyFavoriteBean> favorites) {
		super();
		this.c = c;
		this.favorites = favorites;
	}

	/** 进出编辑模式都从全不选开始 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// A new array holds all false, so no earlier ticks carry over.
		checkBoxStatus = new boolean[favorites.size()];
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setAllChecked(boolean checked) {
		Arrays.fill(checkBoxStatus, checked);
		notifyDataSetChanged();
	}

	/**
	 * Returns the array itself, so the caller sees later ticks and can read them by favorites
	 * position.
	 */
	public boolean[] getCheckBoxStatus() {
		return checkBoxStatus;
	}

	@Override
	public void notifyDataSetChanged() {
		// 收藏列表换了（重新读出或删去几项）时，勾选状态跟着换成同样长度的全不选
		if (favorites != null && checkBoxStatus.length != favorites.size()) {
			checkBoxStatus = new boolean[favorites.size()];
		}
		super.notifyDataSetChanged();
	}

	private View getFavoriteView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(c).inflate(R.layout.myfavorite_item, parent, false);
		}
		MyFavoriteBean bean = favorites.get(position);
		ImageLoaderHelper.getImageLoader().displayImage(bean.getImg_url(),
				(ImageView) convertView.findViewById(R.id.iv_item_content));
		((TextView) convertView.findViewById(R.id.tv_item_title)).setText(bean.getMaga_name());
		// 勾选框盖住整格，只在编辑模式下出现，这时点一格就是勾选它
		CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_item_check);
		// The old listener is cleared first because a recycled view still holds the listener for
		// its previous position, and setChecked would otherwise write into that position's slot.
		check.setOnCheckedChangeListener(null);
		// Reads as false while the array is shorter than the list, for example at length 0 before
		// edit mode was ever set.
		check.setChecked(position < checkBoxStatus.length && checkBoxStatus[position]);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (position < checkBoxStatus.length) {
					checkBoxStatus[position] = isChecked;
				}
			}
		});
		return convertView;
	}

	public interface onCheckedCountCountChangedListener {
		public void onCheckedCountCountChanged(int checked_count);
	}

	public void setonCheckedCountCountChangedListener(
			onCheckedCountCountChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Example: with 4 items, a count of 5 becomes 4 and a count of -1 becomes 0.
	 */
	private void checkCount() {
		if (checked_count > getCount()) {
			checked_count = getCount();
		}
		if (checked_count < 0) {
			checked_count = 0;
		}
	}

	/**
	 * Stores the count, clamps the field, then calls the listener, which must be registered
	 * beforehand.
	 */
	public void setChecked_count(int checked_count){
		this.checked_count = checked_count;
		checkCount();
		listener.onCheckedCountCountChanged(checked_count);
	}

	@Override
	public int getCount() {
		// The favorites list takes precedence whenever it was given.
		if (favorites != null) {
			return favorites.size();
		}
		return data == null ? 0 : data.size();
	}

	public int getChecked_count() {
		return checked_count;
	}

	@Override
	public Object getItem(int position) {
		if (favorites != null) {
			return favorites.get(position);
		}
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The ImageInfo branch below ignores convertView and inflates a new view on every call.
		if (favorites != null) {
			return getFavoriteView(position, convertView, parent);
		}
		View view = LayoutInflater.from(c).inflate(R.layout.favorite_item_layout,
				null);
        final CheckBox check = (CheckBox) view.findViewById(R.id.check);
        final ImageView image = (ImageView) view.findViewById(R.id.image);

        // While the thumbnail is not FINISH, the placeholder is centred; once it is FINISH, the
        // image is stretched with FIT_XY.
        NetworkAccess.getInstance(c).imageLoad(data.get(position).thumb_pic,image, new InterfaceUtil.ImgCallBack() {
			
			@Override
			public void imgLoading(String arg0, int arg1,int arg2) {
			}
			
			@Override
			public void imgCallBack(String arg0, boolean flag, Object arg2,
					InterfaceUtil.ImageStatus statu) {
				if(statu != InterfaceUtil.ImageStatus.FINISH ){
					image.setScaleType(ImageView.ScaleType.CENTER);
				} else {
					image.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
		});
		RelativeLayout multi_layout = (RelativeLayout) view.findViewById(R.id.multi_layout);
		TextView multi_num = (TextView)view.findViewById(R.id.multi_text);
		final ImageInfo bean = data.get(position);
		// The group badge shows only when group_count is a number above 0: "3" shows a badge
		// reading 3, while "0" or an empty value hides it.
		if(TextUtils.isEmpty(bean.group_count)){
			multi_layout.setVisibility(View.GONE);
		}else {
			if(Integer.parseInt(bean.group_count)>0) {
				multi_layout.setVisibility(View.VISIBLE);
				multi_num.setText(bean.group_count);
			}else{
				multi_layout.setVisibility(View.GONE);
			}
		}

		if(statu == FavoriteActivity.ViewStatus.EDIT){
        	check.setVisibility(View.VISIBLE);
        }else{
        	check.setVisibility(View.INVISIBLE);
        }
        // A new view for an item checked before shows it checked, without counting it again.
        check.setChecked(checked_data.contains(bean));
        // The listener is attached after setChecked, so restoring the state above does not trigger
        // it.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				// A tick increments the count and adds the bean; clearing a tick decrements the
				// count and removes one equal bean. The count is then clamped and reported.
				if (isCheck) {
					checked_count++;
					checked_data.add(bean);
	        	} else {
	        		checked_count--;
					checked_data.remove(bean);
	        	}
				checkCount();
				listener.onCheckedCountCountChanged(checked_count);
			}
		});
        return view;
	}

}
