/*
 * A compound widget that inflates the person layout into itself and exposes its avatar, level,
 * name and cup views as public fields for callers to fill.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.UserHeaderView;

public class PersonItems extends RelativeLayout{
	public UserHeaderView mImg;
	public TextView mLevel;
	public TextView mName;
	public ImageView mCup;
	/**
	 * Construction from code delegates with no attributes.
	 */
	public PersonItems(Context context) {
		this(context, null);
	}

	public PersonItems(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.person, this);
		
		// These casts require the layout to hold each id with the matching view type.
		mImg = (UserHeaderView) findViewById(R.id.img);
		mLevel = (TextView) findViewById(R.id.level);
		mName = (TextView) findViewById(R.id.name);
		mCup = (ImageView)findViewById(R.id.cup);		
	}

}
