/*
 * Backs the home screen's four-page ViewPager: positions 0 to 3 become FragmentFirstPage,
 * FragmentDiscoveryPicture, FragmentBrand and FragmentSettings, and page titles come from the
 * home_activity_title string array.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gartelin.yitu.R;
import com.gartelin.yitu.fragment.FragmentBase;
import com.gartelin.yitu.fragment.FragmentBrand;
import com.gartelin.yitu.fragment.FragmentDiscoveryPicture;
import com.gartelin.yitu.fragment.FragmentFirstPage;
import com.gartelin.yitu.fragment.FragmentSettings;

public class HomeActivityPageAdapter extends FragmentPagerAdapter
{
	private String[] titles;

	public HomeActivityPageAdapter(FragmentManager fm, Context context)
	{
		super(fm);
		// The array is read once and indexed by position, so it needs at least four entries to
		// match getCount.
		titles = context.getResources().getStringArray(R.array.home_activity_title);
	}

	@Override
	public Fragment getItem(int pos)
	{
		FragmentBase fragment = null;
		switch (pos)
		{
			case 0:
				fragment = new FragmentFirstPage();
				break;
			case 1:
				fragment = new FragmentDiscoveryPicture();
				break;
			case 2:
				fragment = new FragmentBrand();
				break;
			case 3:
				fragment = new FragmentSettings();
			default:
				break;
		}
		return fragment;
	}

	@Override
	public int getCount()
	{
		// Must stay in step with the cases in getItem and with the length of titles.
		return 4;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return titles[position];
	}
}
