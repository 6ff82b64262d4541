/*
 * Holds posters as a single HomePageItemBean and contents as a wrapper around a list of
 * HomePageItemBean.
 */
package com.gartelin.yitu.bean;

import java.util.List;

/**
 * 首页中第一页接口的数据类
 */
public class HomePageFirstPageBean
{
	private HomePageItemBean posters;
	private Contents contents;

	public HomePageItemBean getPosters()
	{
		return posters;
	}

	public void setPosters(HomePageItemBean posters)
	{
		this.posters = posters;
	}

	public Contents getContents()
	{
		return contents;
	}

	public void setContents(Contents contents)
	{
		this.contents = contents;
	}

	/**
	 * A non-static inner class, so creating one in code needs an enclosing HomePageFirstPageBean
	 * instance.
	 */
	public class Contents
	{
		private List<HomePageItemBean> list;

		public void setList(List<HomePageItemBean> list)
		{
			this.list = list;
		}

		public List<HomePageItemBean> getList()
		{
			return list;
		}
	}
}
