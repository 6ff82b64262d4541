/*
 * Backs the favorites grid. Each cell loads a thumbnail and has a check box that is shown only in
 * EDIT mode. FavoriteActivity reads and writes the public data, statu and checked_data directly. A
 * running checked_count is reported to the single listener on every box toggle and on every
 * setChecked_count. Both paths call the listener without a null check, so it must be set before
 * any cell is toggled.
 */
package com.gartelin.onepicture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.gartelin.onepicture.FavoriteActivity;
import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.http.InterfaceUtil;
import com.gartelin.onepicture.http.NetworkAccess;
import com.gartelin.yitu.R;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseAdapter {
    /**
     * The same list object FavoriteActivity holds as its data field.
     */
    public ArrayList<ColumnItemDetail> data;
    private Context c;
    private onCheckedCountCountChangedListener listener;
    /**
     * Read only in getView, so a change affects only cells bound afterwards.
     */
    public FavoriteActivity.ViewStatus statu;
    /**
     * Items currently selected for deletion; contains and remove rely on ColumnItemDetail's
     * equals.
     */
    public ArrayList<ColumnItemDetail> checked_data;
    /**
     * A running total changed by +1/−1 on every check box toggle; setChecked_count sets it anew.
     */
    private int checked_count = 0;

    public FavoriteAdapter(Context c, ArrayList<ColumnItemDetail> data, FavoriteActivity.ViewStatus statu) {
        super();
        this.c = c;
        this.data = data;
        this.statu = statu;
        checked_data = new ArrayList<ColumnItemDetail>();
    }

    public void setonCheckedCountCountChangedListener(onCheckedCountCountChangedListener listener) {
        this.listener = listener;
    }

    public int getChecked_count() {
        return checked_count;
    }

    /**
     * Replaces the running total outright and always reports it, even when the value is unchanged.
     */
    public void setChecked_count(int checked_count) {
        this.checked_count = checked_count;
        listener.onCheckedCountCountChanged(checked_count);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid rather than an exception.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // New cells are inflated once and their two child views cached in a Holder tag, so
        // recycled cells skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(c).inflate(R.layout.favorite_item_layout, null);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        final ImageView image = holder.image;
        NetworkAccess.getInstance(c).imageLoad(data.get(position).thumb_pic, holder.image, new InterfaceUtil.ImgCallBack() {
            @Override
            public void imgCallBack(boolean hasData, Object loadedImage, InterfaceUtil.ImageStatus imageStatus) {
                // CENTER keeps the unfinished image unscaled in the middle of the cell;
                // CENTER_CROP fills the cell once the load reports FINISH.
                if (imageStatus != InterfaceUtil.ImageStatus.FINISH) {
                    image.setScaleType(ImageView.ScaleType.CENTER);
                } else {
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        });
        
        if (statu == FavoriteActivity.ViewStatus.EDIT) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.INVISIBLE);
        }

        // The box shows whether this row's item is in checked_data, set before the listener is
        // replaced so a recycled cell does not report its old row's state. Each toggle, by the
        // user or by code, then changes checked_data and checked_count and reports the count.
        final ColumnItemDetail item = data.get(position);
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(checked_data.contains(item));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Change events fire only when the state flips, so each box adds or removes
                    // its item once: checking two boxes gives 2, and unchecking one gives 1.
                    checked_count++;
                    checked_data.add(item);
                } else {
                    checked_count--;
                    checked_data.remove(item);
                }
                listener.onCheckedCountCountChanged(checked_count);
            }
        });

        return convertView;
    }

    /**
     * Cached child views of one inflated cell, stored as the cell's tag.
     */
    class Holder {
        ImageView image;
        CheckBox check;
    }

    /**
     * Implemented by FavoriteActivity to keep its select-all box and title in step with the count.
     */
    public interface onCheckedCountCountChangedListener {
        public void onCheckedCountCountChanged(int count);
    }
}
