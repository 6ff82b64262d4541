/*
 * getView inflates a row only when no recycled view is given, and it rebinds height, title, click
 * target and image every time. That keeps a recycled row from showing another picture's data. The
 * picture size is computed once from the screen width and used both for the view and for the
 * loader request.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.IssueActivity;
import com.gartelin.yitu.bean.FindPageImgBean;
import com.gartelin.yitu.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * The discovery page's pictures, one to a row at full width (the size1 shape, twice as wide as
 * high), each with its magazine's name when showTitle is set. A tap opens the picture's issue at
 * the picture.
 */
public class FindPageImgAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<FindPageImgBean> pictures;
	private boolean showTitle;
	private int width;
	private int height;

	public FindPageImgAdapter(Context context, ArrayList<FindPageImgBean> pictures, boolean showTitle)
	{
		this.context = context;
		this.pictures = pictures;
		this.showTitle = showTitle;
		width = context.getResources().getDisplayMetrics().widthPixels;
		// Example: a 1080 px wide screen gives a 540 px height. The same width and height are
		// passed to the image loader.
		height = width / 2;
	}

	@Override
	public int getCount()
	{
		return pictures.size();
	}

	@Override
	public Object getItem(int position)
	{
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflating against the parent with false gives the row the list's layout params
			// without attaching it, which an adapter view needs.
			convertView = LayoutInflater.from(context).inflate(R.layout.find_page_img_item, parent, false);
		}
		final FindPageImgBean bean = pictures.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_find_img);
		image.getLayoutParams().height = height;
		TextView title = (TextView) convertView.findViewById(R.id.tv_find_img_title);
		if (showTitle && bean.getMaga() != null)
		{
			title.setVisibility(View.VISIBLE);
			title.setText(bean.getMaga().getMaga_name());
		}
		else
		{
			// GONE rather than empty text, so a row without a title takes no space. This also
			// clears a title left over from a recycled row.
			title.setVisibility(View.GONE);
		}
		image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Without an issue there is nothing to open, so the tap does nothing.
				if (bean.getIssue() == null)
				{
					return;
				}
				// sort is the picture's place in its issue.
				Intent intent = new Intent(context, IssueActivity.class);
				intent.putExtra(IssueActivity.ISSUE_ID_KEY, bean.getIssue().getIssue_id());
				intent.putExtra(IssueActivity.INIT_INDEX_KEY, bean.getSort());
				if (bean.getImg() != null)
				{
					intent.putExtra(IssueActivity.IMG_DESC_KEY, bean.getImg().getContent());
				}
				context.startActivity(intent);
			}
		});
		// A bean without img passes a null URL instead of skipping displayImage.
		String url = bean.getImg() == null ? null : bean.getImg().getUrl_img();
		ImageLoaderHelper.getInstance().displayImage(image, url, width, height, null, null, null);
		return convertView;
	}
}
