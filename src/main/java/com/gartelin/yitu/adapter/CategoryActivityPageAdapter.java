/*
 * Gives a ViewPager one FragmentCategory page per category in the list, titled with that
 * category's cate_name. The list is held by reference, so its current size sets getCount and each
 * position indexes it directly.
 */
package com.gartelin.yitu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gartelin.yitu.bean.CategoryTitleList;
import com.gartelin.yitu.fragment.FragmentCategory;

import java.util.ArrayList;

public class CategoryActivityPageAdapter extends FragmentPagerAdapter
{
	private final String TAG = "CategoryActivityPageAdapter";
	private ArrayList<CategoryTitleList.CategoryTitle> categories;
	
	public CategoryActivityPageAdapter(FragmentManager fm, ArrayList<CategoryTitleList.CategoryTitle> categories)
	{
		super(fm);
		this.categories = categories;
	}
	
	@Override
	public Fragment getItem(int position)
	{
		// A new fragment is built on each call; FragmentPagerAdapter calls getItem only when its
		// manager holds no fragment for that position yet.
		return new FragmentCategory(categories.get(position));
	}
	
	@Override
	public int getCount()
	{
		return categories.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		return categories.get(position).getCate_name();
	}
}
