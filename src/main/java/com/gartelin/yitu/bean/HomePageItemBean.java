/*
 * Holds one home page section: an int type, a title and a bottom text each paired with its own
 * target type and TargetParasBean, and a list of HomePageItemBaseBean entries. It has only getters
 * and setters.
 */
package com.gartelin.yitu.bean;

import java.util.List;

public class HomePageItemBean
{
	private int type;
	private String title;
	/**
	 * Each target is an int type plus a TargetParasBean, the same pairing that
	 * HomePageBannerAdapter reads from HomePageItemBaseBean to set up its click listener.
	 */
	private int title_target_type;
	private TargetParasBean title_target_paras;
	private String bottom_text;
	private int bottom_target_type;
	private TargetParasBean bottom_target_paras;
	/**
	 * Null until setList runs, so callers iterating it must allow for that.
	 */
	private List<HomePageItemBaseBean> list;

	public void setType(int type)
	{
		this.type = type;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setTitle_target_type(int title_target_type)
	{
		this.title_target_type = title_target_type;
	}

	public void setTitle_target_paras(TargetParasBean title_target_paras)
	{
		this.title_target_paras = title_target_paras;
	}

	public void setBottom_text(String bottom_text)
	{
		this.bottom_text = bottom_text;
	}

	public void setBottom_target_type(int bottom_target_type)
	{
		this.bottom_target_type = bottom_target_type;
	}

	public void setBottom_target_paras(TargetParasBean bottom_target_paras)
	{
		this.bottom_target_paras = bottom_target_paras;
	}

	public void setList(List<HomePageItemBaseBean> list)
	{
		this.list = list;
	}

	public int getType()
	{
		return type;
	}

	public String getTitle()
	{
		return title;
	}

	public int getTitle_target_type()
	{
		return title_target_type;
	}

	public TargetParasBean getTitle_target_paras()
	{
		return title_target_paras;
	}

	public String getBottom_text()
	{
		return bottom_text;
	}

	public int getBottom_target_type()
	{
		return bottom_target_type;
	}

	public TargetParasBean getBottom_target_paras()
	{
		return bottom_target_paras;
	}

	public List<HomePageItemBaseBean> getList()
	{
		return list;
	}

}
