/*
 * Binds one column's items to grid cells. Each cell loads its thumb_pic through NetworkAccess,
 * with the scale type tracking the load status. A tap starts ColumnDetailActivity with the whole
 * item list, the tapped index and the column, so that screen can page from the tapped item.
 */
package com.gartelin.onepicture.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gartelin.onepicture.ColumnDetailActivity;
import com.gartelin.onepicture.bean.ColumnCenter;
import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.http.InterfaceUtil;
import com.gartelin.onepicture.http.NetworkAccess;
import com.gartelin.yitu.R;

import java.util.ArrayList;

/**
 *
 * 专栏单项内容缩略图的adapter，点击图片进入专栏详情页
 */

public class ColumnAdapter extends BaseAdapter {
    private Activity mColumnAct;
    public ArrayList<ColumnItemDetail> columnItemDetailList;
    /**
     * Only passed on to ColumnDetailActivity as the "column_item" extra.
     */
    private ColumnCenter.ColumnItem columnItem;

    public ColumnAdapter(Activity columnAct, ArrayList<ColumnItemDetail> columnItemDetailList, ColumnCenter.ColumnItem columnItem) {
        this.mColumnAct = columnAct;
        this.columnItemDetailList = columnItemDetailList;
        this.columnItem = columnItem;
    }

    @Override
    public int getCount() {
        return columnItemDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled views are reused as they are; with no holder, the image view is looked up again
        // on every bind.
        if (convertView == null) {
            view = View.inflate(mColumnAct, R.layout.item_column, null);
        }
        final ImageView iv_column_item = (ImageView) view.findViewById(R.id.iv_column_item);
        String imgUrl = columnItemDetailList.get(position).thumb_pic;
        NetworkAccess.getInstance(mColumnAct).imageLoad(imgUrl, iv_column_item, new InterfaceUtil.ImgCallBack() {
            @Override
            public void imgCallBack(boolean hasData, Object loadedImage, InterfaceUtil.ImageStatus imageStatus) {
                // Until the load reports FINISH, the image is centred without scaling; once
                // finished, CENTER_CROP fills the cell and crops any overflow.
                if (imageStatus != InterfaceUtil.ImageStatus.FINISH) {
                    iv_column_item.setScaleType(ImageView.ScaleType.CENTER);
                } else {
                    iv_column_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        });

        //set the listener to imageView
        iv_column_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mColumnAct, ColumnDetailActivity.class);
                intent.putExtra("position", position);
                // The whole list goes along with the index so the detail screen can move between
                // items from the tapped one.
                intent.putParcelableArrayListExtra("column_detail", columnItemDetailList);
                intent.putExtra("column_item", columnItem);
                mColumnAct.startActivity(intent);
            }
        });

        return view;
    }

}
