/*
 * Supplies one pager page per news tag: fragments gives each page's content by position, and the
 * tag list gives the page count and titles, so both lists are expected in the same order and
 * length.
 */
package com.telrelia.fishing.app.contents.community;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telrelia.fishing.api.NewsTagInfo;

import java.util.ArrayList;
import java.util.List;

public class CommunityVPAdapter extends FragmentPagerAdapter  {
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<NewsTagInfo> newsTagInfosDatas = new ArrayList<NewsTagInfo>();
	public CommunityVPAdapter(FragmentManager fm,List<Fragment> fragments,List<NewsTagInfo> newsTagInfosDatas) {
		super(fm);
		this.fragments = fragments;
		this.newsTagInfosDatas = newsTagInfosDatas;
	}
	@Override  
	public Fragment getItem(int position) {  
		return fragments.get(position);  
	}
	@Override  
	public int getCount() {  
		return newsTagInfosDatas.size();
	}
	@Override  
	public CharSequence getPageTitle(int position) {  
		// The modulo keeps the index inside the tag list; with 3 tags, position 4 would map to tag
		// 1.
		return newsTagInfosDatas.get(position%newsTagInfosDatas.size()).getCname();
	}
	
	
	

}
