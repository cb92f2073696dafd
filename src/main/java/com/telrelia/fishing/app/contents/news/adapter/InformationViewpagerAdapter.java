/*
 * Supplies the recommended-news cover images to an auto-scrolling pager. Each page is a new
 * ImageView picked by position % count: instantiateItem adds it to the container and destroyItem
 * removes it. The click handler runs PosterClickListener's onClick first, then opens the detail
 * screen with that entry's id.
 */
package com.telrelia.fishing.app.contents.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.RecommentNewsObj;
import com.telrelia.fishing.app.contents.found.view.AutoScrollViewPager;
import com.telrelia.fishing.app.contents.found.view.PosterClickListener;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.utils.ImageUtils;

import java.util.List;

/**
 * Cover pages of the recommended news above the news list. The pages are virtual (count * 1000):
 * the fragment starts at count * 500 and shows the title of position % count itself. Tapping a
 * cover stops the auto scroll and opens that news.
 */
public class InformationViewpagerAdapter extends PagerAdapter {
    private Context context;
    private List<RecommentNewsObj> recommentNewsObjs;
    private AutoScrollViewPager mPosterPager;
    /**
     * The number of real entries. It must be above zero and no larger than the list, because
     * instantiateItem divides by it and indexes the list with the remainder.
     */
    private int count;

    public InformationViewpagerAdapter(Context context, List<RecommentNewsObj> recommentNewsObjs,
                                       AutoScrollViewPager mPosterPager, int count) {
        this.context = context;
        this.recommentNewsObjs = recommentNewsObjs;
        this.mPosterPager = mPosterPager;
        this.count = count;
    }

    @Override
    public int getCount() {
        // Example: count 3 gives 3000 pages, and page 1501 shows entry 1501 % 3 = 1.
        return count * 1000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the ImageView itself, so an identity
        // check is the match.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // index, not the virtual position, is what the listener receives as its position.
        final int index = position % count;
        final RecommentNewsObj item = recommentNewsObjs.get(index);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageUtils.displayImage(imageView, item.getCoverimg(), R.drawable.pic_default_diary);
        imageView.setOnClickListener(new PosterClickListener(index, mPosterPager) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                Intent intent = new Intent(context, NewsDetailActivity.class);
                // The detail screen gets the entry's id under the extra key news_id.
                intent.putExtra("news_id", item.getId());
                context.startActivity(intent);
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
