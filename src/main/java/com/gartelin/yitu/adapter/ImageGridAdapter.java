/*
 * Shows a list of issue images as a two-column grid inside a ListView, where each list row holds a
 * left and a right image. The adapter counts rows rather than images, and row n shows images 2n
 * and 2n+1. Loading options are built once in the constructor and used for every image, and each
 * tap passes the image already drawn to MyTagBigImgActivity before starting it.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.MyTagBigImgActivity;
import com.gartelin.yitu.bean.IssueImageBean;
import com.gartelin.yitu.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 两列的图片网格（放在 ListView 里，每行两张竖图，宽高比 9:16，与 AppUtils.getImageSize 一致）。
 * 点一张图在 MyTagBigImgActivity 里看大图。
 */
public class ImageGridAdapter extends BaseAdapter {

    private static final int COLUMNS = 2;

    private Context context;
    /**
     * The caller's list itself; getCount and bindImage read it on every call.
     */
    private List<IssueImageBean> images;
    private int imageWidth;
    private int imageHeight;
    private DisplayImageOptions options;

    /**
     * @param fadeIn 从网络或磁盘取到的图片是否淡入
     */
    public ImageGridAdapter(Context context, List<IssueImageBean> images, boolean fadeIn) {
        this.context = context;
        this.images = images;
        imageWidth = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        // Example: on a 1080-pixel screen each image is 540 wide and 540 * 16 / 9 = 960 high;
        // integer division drops any remainder.
        imageHeight = imageWidth * 16 / 9;
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four. The same placeholder is shown while loading and when loading
        // fails.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_nopic)
                .showImageOnFail(R.drawable.icon_nopic);
        if (fadeIn) {
            // Fades in over 200 ms for images from the network or disk; the last flag turns the
            // fade off for images from the memory cache, so those appear at once.
            builder.displayer(new FadeInBitmapDisplayer(200, true, true, false));
        }
        options = builder.build();
    }

    @Override
    public int getCount() {
        // Rounds up: 5 images give (5 + 1) / 2 = 3 rows, the last with one image; an empty list
        // gives 0.
        return (images.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getItem(int position) {
        // Returns only the left image of the row.
        return images.get(position * COLUMNS);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false);
        }
        bindImage((ImageView) convertView.findViewById(R.id.iv_grid_left), position * COLUMNS);
        bindImage((ImageView) convertView.findViewById(R.id.iv_grid_right), position * COLUMNS + 1);
        return convertView;
    }

    private void bindImage(ImageView imageView, int index) {
        // 最后一行只有一张图时，右边留空
        if (index >= images.size()) {
            imageView.setVisibility(View.INVISIBLE);
            // The listener is cleared as well, since a recycled view could otherwise still open
            // the image it showed before.
            imageView.setOnClickListener(null);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        // The height is set in pixels on every bind so the row keeps its size before the image
        // loads.
        imageView.getLayoutParams().height = imageHeight;
        // final so that the click listener captures this row's bean.
        final IssueImageBean bean = images.get(index);
        ImageLoaderHelper.getInstance().displayImage(imageView, bean.getUrl_img(), imageWidth, imageHeight,
                null, options, null);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 网格里已显示的图先交给大图界面，大图到之前就显示它
                MyTagBigImgActivity.sharedDrawable = ((ImageView) v).getDrawable();
                Intent intent = new Intent(context, MyTagBigImgActivity.class);
                intent.putExtra(MyTagBigImgActivity.EXTRA_IMG_URL, bean.getUrl_img());
                context.startActivity(intent);
            }
        });
    }
}
