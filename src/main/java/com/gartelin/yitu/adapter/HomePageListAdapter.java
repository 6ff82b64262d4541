/*
 * Builds the rows of a home or brand page from a HomePageFirstPageBean and a map of ads keyed by
 * section index, then draws three kinds of row: one banner, single-image ads, and sections made of
 * a title, a picture grid and a bottom text. refresh() rebuilds the row list and replaces the
 * banner adapter when the poster list object changes. getView creates the one banner ViewPager the
 * first time it is needed and starts it turning. The turning runs through bannerRunnable on the
 * adapter's Handler and is controlled by pause(), resume() and restart(); resume() only clears the
 * flag, so restart() must follow it. Every tappable view gets a TargetClickListener that passes
 * its target to TargetClickHelper.openTarget.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.HomePageFirstPageBean;
import com.gartelin.yitu.bean.HomePageItemAdBean;
import com.gartelin.yitu.bean.HomePageItemBaseBean;
import com.gartelin.yitu.bean.HomePageItemBean;
import com.gartelin.yitu.bean.TargetParasBean;
import com.gartelin.yitu.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the first and brand pages: the posters as a turning banner, then each section of
 * contents (title, pictures, bottom text), with the ad of key i above section i. Reads the data
 * and ads it was given each time refresh() is called.
 */
public class HomePageListAdapter extends BaseAdapter
{
	/**
	 * View type ids returned by getItemViewType; they must stay within 0..2 because
	 * getViewTypeCount returns 3 and ListView requires types below that count.
	 */
	private static final int TYPE_BANNER = 0;
	private static final int TYPE_SECTION = 1;
	private static final int TYPE_AD = 2;
	/**
	 * The banner moves on to its next picture after this long.
	 */
	private static final long BANNER_INTERVAL_MS = 4000;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference, so refresh() sees later changes the caller makes to it; its posters bean
	 * also identifies the banner row in getItemViewType.
	 */
	private HomePageFirstPageBean data;
	/**
	 * The ad for section i is stored under key i; a missing key means no ad before that section.
	 */
	private SparseArray<HomePageItemAdBean> ads;
	/**
	 * The posters bean (banner row), the sections and the ads, in list order.
	 */
	private ArrayList<Object> rows = new ArrayList<Object>();
	/**
	 * Read once in the constructor; ads are drawn this wide and half as high, and section pictures
	 * divide it by the column count.
	 */
	private int screenWidth;

	/**
	 * Null until getView first shows the banner row, then reused for good; restart() and refresh()
	 * check it before touching the pager.
	 */
	private ViewPager bannerPager;
	private HomePageBannerAdapter bannerAdapter;
	/**
	 * The poster list last given to bannerAdapter, compared by identity in refresh() to decide
	 * whether a new adapter is needed.
	 */
	private List<HomePageItemBaseBean> bannerItems;
	private Handler handler = new Handler();
	/**
	 * Set by pause() and cleared by resume(); restart() posts nothing while it is true.
	 */
	private boolean paused;
	/**
	 * Moves the banner one page with animation and posts itself again, so once started it keeps
	 * turning each interval until pause() or restart() removes it.
	 */
	private Runnable bannerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
			handler.postDelayed(this, BANNER_INTERVAL_MS);
		}
	};

	public HomePageListAdapter(Context context, HomePageFirstPageBean data, SparseArray<HomePageItemAdBean> ads)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.ads = ads;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Rebuilds the rows from the data and ads, and starts the banner turning.
	 */
	public void refresh()
	{
		// Rows are rebuilt from scratch, so an ad or section dropped from the data is gone after
		// the next refresh.
		rows.clear();
		HomePageItemBean posters = data.getPosters();
		// With no posters the banner row is left out, and bannerItems and bannerAdapter keep their
		// earlier values.
		if (posters != null && posters.getList() != null && !posters.getList().isEmpty())
		{
			// The banner adapter fixes its count when built, so new pictures get a new one.
			if (posters.getList() != bannerItems)
			{
				bannerItems = posters.getList();
				bannerAdapter = new HomePageBannerAdapter(context, bannerItems);
				if (bannerPager != null)
				{
					// Only when the pager already exists; otherwise getView applies the new
					// adapter when it first inflates the pager.
					showBanner();
				}
			}
			rows.add(posters);
		}
		if (data.getContents() != null && data.getContents().getList() != null)
		{
			List<HomePageItemBean> sections = data.getContents().getList();
			for (int i = 0; i < sections.size(); i++)
			{
				// Example: with ads at keys 0 and 2 and three sections, rows become ad0, section0,
				// section1, ad2, section2, after the banner if there is one. An ad whose key is at
				// or beyond the section count is never shown.
				if (ads.get(i) != null)
				{
					rows.add(ads.get(i));
				}
				rows.add(sections.get(i));
			}
		}
		notifyDataSetChanged();
		// Reposting starts a full interval again, so new data is never followed by an early page
		// turn.
		restart();
	}

	/**
	 * Stops the banner turning.
	 */
	public void pause()
	{
		paused = true;
		// Removing the pending post ends the self-reposting loop; the flag keeps restart() from
		// posting it again.
		handler.removeCallbacks(bannerRunnable);
	}

	/**
	 * Lets restart() turn the banner again.
	 */
	public void resume()
	{
		paused = false;
	}

	/**
	 * Turns the banner on a full interval from now, unless paused or there is no banner yet.
	 */
	public void restart()
	{
		// Removed first so repeated calls never leave two runnables posted, which would turn the
		// banner twice per interval.
		handler.removeCallbacks(bannerRunnable);
		if (!paused && bannerPager != null)
		{
			handler.postDelayed(bannerRunnable, BANNER_INTERVAL_MS);
		}
	}

	private void showBanner()
	{
		bannerPager.setAdapter(bannerAdapter);
		// Starts on the first picture in the middle of the endless count, so it can be swiped
		// either way.
		int middle = Integer.MAX_VALUE / 2;
		// Subtracting the remainder gives a multiple of the picture count. Example:
		// Integer.MAX_VALUE / 2 is 1073741823, and with 5 pictures 1073741823 % 5 is 3, so the
		// pager starts at 1073741820. The count is never 0 here, since bannerAdapter is only built
		// from a non-empty poster list.
		bannerPager.setCurrentItem(middle - middle % bannerAdapter.getRealCount(), false);
	}

	@Override
	public int getCount()
	{
		return rows.size();
	}

	@Override
	public Object getItem(int position)
	{
		return rows.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must equal the number of distinct values getItemViewType returns, so that ListView keeps
		// a separate recycling pool for each kind of row.
		return 3;
	}

	@Override
	public int getItemViewType(int position)
	{
		Object row = rows.get(position);
		if (row instanceof HomePageItemAdBean)
		{
			return TYPE_AD;
		}
		// The banner row is recognised by identity with the current posters bean. Ads are checked
		// first, and every other row is a section.
		return row == data.getPosters() ? TYPE_BANNER : TYPE_SECTION;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		switch (getItemViewType(position))
		{
			case TYPE_BANNER:
				// One banner view serves the list for as long as the adapter lives.
				if (bannerPager == null)
				{
					// The same pager instance is returned for the banner position and convertView
					// is ignored, so its current page and its timer survive scrolling.
					bannerPager = (ViewPager) inflater.inflate(R.layout.home_page_list_banner, parent, false);
					showBanner();
					restart();
				}
				return bannerPager;
			case TYPE_AD:
				// convertView can be reused here because ListView only hands back views of the
				// same type, and TYPE_AD views always come from the image-item layout.
				return bindImage(convertView, parent, (HomePageItemAdBean) rows.get(position), screenWidth,
						screenWidth / 2);
			default:
				return bindSection(convertView, parent, (HomePageItemBean) rows.get(position));
		}
	}

	private View bindSection(View convertView, ViewGroup parent, HomePageItemBean section)
	{
		// A recycled view for a section always comes from the section layout, because recycling is
		// separated by view type.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.home_page_list_item, parent, false);
		bindText((TextView) view.findViewById(R.id.tv_home_item_title), section.getTitle(),
				section.getTitle_target_type(), section.getTitle_target_paras());
		bindText((TextView) view.findViewById(R.id.tv_home_item_bottom), section.getBottom_text(),
				section.getBottom_target_type(), section.getBottom_target_paras());

		LinearLayout images = (LinearLayout) view.findViewById(R.id.ll_home_item_images);
		// Cleared because a recycled view still holds the previous section's pictures; the picture
		// cells are rebuilt on every bind.
		images.removeAllViews();
		List<HomePageItemBaseBean> items = section.getList();
		// Type 1 shows each picture at full width (size1, twice as wide as high); the other types
		// show square pictures two to a row (size2, size3).
		int columns = section.getType() == 1 ? 1 : 2;
		// Example on a 1080-pixel screen: type 1 gives cells 1080 by 540, and any other type gives
		// cells 540 by 540.
		int width = screenWidth / columns;
		int height = columns == 1 ? width / 2 : width;
		LinearLayout row = null;
		for (int i = 0; items != null && i < items.size(); i++)
		{
			// A new horizontal row starts at every multiple of columns. With two columns, items 0
			// and 1 share the first row and an odd last item sits alone.
			if (i % columns == 0)
			{
				row = new LinearLayout(context);
				row.setWeightSum(columns);
				images.addView(row);
			}
			// Width 0 with weight 1 against a weightSum of columns gives each cell an equal share,
			// so a lone last cell still takes only half the width.
			row.addView(bindImage(null, row, items.get(i), width, height),
					new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return view;
	}

	private void bindText(TextView textView, String text, int targetType, TargetParasBean paras)
	{
		textView.setText(text);
		// An empty or null text hides the view so it takes no space; the click listener is set in
		// either case.
		textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		textView.setOnClickListener(new TargetClickListener(context, targetType, paras));
	}

	private View bindImage(View convertView, ViewGroup parent, HomePageItemBaseBean item, int width, int height)
	{
		View cell = convertView != null ? convertView : inflater.inflate(R.layout.home_page_list_image_item, parent, false);
		ImageView image = (ImageView) cell.findViewById(R.id.iv_home_image);
		// The height is set in pixels before loading so the cell keeps its size while the image
		// arrives; the width comes from the parent layout.
		image.getLayoutParams().height = height;
		bindText((TextView) cell.findViewById(R.id.tv_home_image_title), item.getTitle(), item.getTarget_type(),
				item.getTarget_paras());
		cell.setOnClickListener(new TargetClickListener(context, item.getTarget_type(), item.getTarget_paras()));
		ImageLoaderHelper.getInstance().displayImage(image, item.getImage_url(), width, height, null, null, null);
		return cell;
	}

	/**
	 * Opens a target (see TargetClickHelper.openTarget) when its view is tapped; the target is
	 * given at once rather than bound later as the banner's is.
	 */
	public static class TargetClickListener extends TargetClickHelper.BannerClickListener
	{
		/**
		 * The context goes to the base class for onClick, and the inherited public fields are
		 * filled here once so this listener always opens the same target.
		 */
		public TargetClickListener(Context context, int targetType, TargetParasBean paras)
		{
			super(context);
			this.targetType = targetType;
			this.targetParas = paras;
		}
	}
}
