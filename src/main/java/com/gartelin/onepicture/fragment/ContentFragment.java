/*
 * Shows one full-size picture from a list, with a loading animation and a retry view while it
 * loads. The owner must call setColumnDetailData, setPosition, setContext and setHide_views before
 * the view is created, because onCreateView reads the item at position, passes the activity to the
 * loader and toggles those views on tap. The image is loaded into iv_content, and a callback shows
 * exactly one of the loading, error and image views for each load state, falling back to the local
 * image cache when the loader reports no data.
 */
package com.gartelin.onepicture.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.http.InterfaceUtil;
import com.gartelin.onepicture.http.NetworkAccess;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.R;

import java.util.List;

public class ContentFragment extends Fragment {
	private List<ColumnItemDetail> columnItemDetailList;

	private View view;
	private int position;
	private View error_view;
	private Button try_again;
	private ImageView iv_content;
	private View[] hide_views;
	private Activity ac;
	private View loading_view;
	private ImageView loading_text_image;

	public void setHide_views(View[] hide_views) {
		this.hide_views = hide_views;
	}

	public void setContext(Activity ac) {
		this.ac = ac;
	}

	public void setPosition(int pos) {
		this.position = pos;
	}

	public void setColumnDetailData(List<ColumnItemDetail> columnItemDetailList) {
		this.columnItemDetailList = columnItemDetailList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fragment's default onCreateView returns null, so the layout is inflated here.
		view = super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_main, container, false);
		}

		error_view = view.findViewById(R.id.error_view);
		try_again = (Button) view.findViewById(R.id.try_again);
		iv_content = (ImageView) view.findViewById(R.id.iv_content);
		loading_view = view.findViewById(R.id.loading_layout);
		loading_text_image = (ImageView) view
				.findViewById(R.id.loading_text);

		// The loading_text image's drawable must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) loading_text_image
				.getDrawable();
		animationDrawable.start();

		iv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips every view between VISIBLE and INVISIBLE; unlike GONE, INVISIBLE
				// keeps the view's layout space.
				for (View view : hide_views) {
					if (view.getVisibility() == View.VISIBLE) {
						view.setVisibility(View.INVISIBLE);
					} else {
						view.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// position must be a valid index into the list set earlier.
		final String imgUrl = columnItemDetailList.get(position).url_img;
		final InterfaceUtil.ImgCallBack mICB = new InterfaceUtil.ImgCallBack() {

			@Override
			public void imgCallBack(boolean hasData, Object loadedImage,
					InterfaceUtil.ImageStatus imagestatus) {
				// Any status other than START, FAIL and CANCEL is handled as a finished load.
				if (imagestatus == InterfaceUtil.ImageStatus.START) {
					error_view.setVisibility(View.GONE);
					loading_view.setVisibility(View.VISIBLE);
					iv_content.setVisibility(View.GONE);
				} else if (imagestatus == InterfaceUtil.ImageStatus.FAIL
						|| imagestatus == InterfaceUtil.ImageStatus.CANCEL) {
					loading_view.setVisibility(View.GONE);
					iv_content.setVisibility(View.GONE);
					error_view.setVisibility(View.VISIBLE);

				} else {
					error_view.setVisibility(View.GONE);
					loading_view.setVisibility(View.GONE);
					iv_content.setVisibility(View.VISIBLE);
					// When the loader reports hasData false, the image is read from the local cache
					// instead.
					if (!hasData) {
						// the cache key is the file name without extension
						String key = imgUrl.substring(
								imgUrl.lastIndexOf("/") + 1,
								imgUrl.lastIndexOf("."));
						// For .../photos/abc123.jpg the key is abc123; the last path segment needs
						// a dot after the last slash, or substring throws.
						Bitmap bm = SaveImageHelper.getBitmapFromCache(key);
						// Without a cached bitmap the load counts as failed and the error view is
						// shown.
						if (null != bm) {
							iv_content.setImageBitmap(bm);
						} else {
							loading_view.setVisibility(View.GONE);
							iv_content.setVisibility(View.GONE);
							error_view.setVisibility(View.VISIBLE);
							Toast.makeText(ac, "无法读取图片", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}
		};

		NetworkAccess.getInstance(ac).imageLoad(imgUrl, iv_content, mICB);

		// Retry reuses the same URL and callback, so the same view states repeat.
		try_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkAccess.getInstance(ac).imageLoad(imgUrl, iv_content,
						mICB);
			}
		});

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
