/*
 * Drives an endlessly paging home-page ad banner. getCount reports Integer.MAX_VALUE, and
 * instantiateItem maps each page position onto the ad list by modulo, so swiping never reaches an
 * end. mState chooses between real ads (0) and a logo placeholder (1 or 2). It starts at 1, and
 * the banner stays on the placeholder while state 0 has no ads. resetData swaps in a new list and,
 * through POSITION_NONE, makes the pager rebuild every page.
 */
package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.beans.HomeIndexAd;
import com.telrelia.fishing.image.ImageLoader;
import com.telrelia.fishing.utils.ActionUrlUtil;

import java.util.List;

/**
 * 首页广告条的数据适配器
 *
 */

public class HomeIndexAdapter extends PagerAdapter {
    /**
     * Cached ad count; isEmpty and the modulo read this rather than mItems.
     */
    public int mCount = 0;
    private List<HomeIndexAd> mItems;
    private int mState;
    private Activity mActivity;
    
    public HomeIndexAdapter(Activity activity) {
        this.mActivity = activity;
        this.mState = 1;
    }

    public void resetData(List<HomeIndexAd> items) {
        // A null list is ignored, so the previous ads and count stay in place.
        if (items != null) {
            mItems = items;
            mCount = mItems.size();
            this.notifyDataSetChanged();
        }
    }
    
    public boolean isEmpty(){
        return mCount <= 0;
    }

    public void setState(int state) {
        mState = state;
    }



    @Override
    public int getCount() { 
        return  Integer.MAX_VALUE;
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every page is stale, so notifyDataSetChanged
        // recreates the pages with the new list or state.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView view = new ImageView(mActivity);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // State 0 with no ads is treated as 1, so the placeholder shows instead of indexing an
        // empty list; a state outside 0 to 2 adds a blank ImageView.
        switch (mState == 0 && mCount == 0 ? 1 : mState) {
        case 0:
            // 循环翻页，位置对广告数量取模
            int realPos = 0 ; 
            if(mCount!=0 ){
                // Example: with 3 ads, page 7 shows ad 7 % 3 = 1.
                realPos = position  % mCount; 
            }
            final HomeIndexAd item = mItems.get(realPos);
            ImageLoader.loadImage(item.getImg(), new ImageLoader.ImageLoaderListener() {
                @Override
                public void onImageLoaded(String url, Bitmap bitmap) {
                    view.setImageBitmap(bitmap); 
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
            view.setTag(item);
            // Only real ads get the click listener; placeholder pages get none.
            view.setOnClickListener(mAdOnClickListener);
            break;
            
        case 1:
        case 2:
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setBackgroundResource(R.drawable.home_pic_default);
            view.setImageResource(R.drawable.home_logo);
            break;
        }
        container.addView(view);
        return view;
    }
    private View.OnClickListener mAdOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HomeIndexAd Item = (HomeIndexAd) v.getTag();
            ActionUrlUtil.doActionUrl(mActivity,Item); 
        }
    };
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
    }

    

}
