/*
 * Shows a single FragmentTag page for the first tag in the list, titled with that tag.
 */
package com.gartelin.yitu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gartelin.yitu.fragment.FragmentTag;

import java.util.ArrayList;

public class TagActivityPageAdapter extends FragmentPagerAdapter
{
	private ArrayList<String> tags = new ArrayList<String>();

	public TagActivityPageAdapter(FragmentManager fm, ArrayList<String> tags)
	{
		super(fm);
		this.tags = tags;
	}

	@Override
	public Fragment getItem(int pos)
	{
		return new FragmentTag(tags.get(pos));
	}

	@Override
	public int getCount()
	{
		// Fixed at one page whatever the list length, so the list needs at least one entry.
		return 1;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return tags.get(position);
	}
}
