/*
 * Reads the article's blocks that the caller left in CommonCache, builds a ViewPager in code with
 * one ImageView page per block, and then moves to the requested page. The adapter creates and
 * removes page views as the pager asks for them, and each page's view doubles as its key.
 */
package com.telrelia.fishing.app.contents;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.beans.GetArticleInfoResult;
import com.telrelia.fishing.caches.CommonCache;
import com.telrelia.fishing.utils.ImageUtils;

import java.util.List;

/**
 * The pictures of an article, one page each, opened at the tapped one: the blocks come through
 * CommonCache ("com.telrelia.extra_photos"), the page as "com.telrelia.extra_position". A block
 * without a picture is a blank page, so positions match the article's blocks.
 */
public class ViewPagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<GetArticleInfoResult.ArticleInfo.ArticleContent> photos =
                (List<GetArticleInfoResult.ArticleInfo.ArticleContent>) CommonCache.getObject("com.telrelia.extra_photos");
        ViewPager pager = new ViewPager(this);
        setContentView(pager);
        // The cache has nothing under this key when the caller did not put the list there, and the
        // screen then closes at once.
        if (photos == null) {
            finish();
            return;
        }
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // its view only by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ViewPagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String src = photos.get(position).getImage_src();
                if (src != null && src.length() > 0) {
                    ImageUtils.displayImageNoBg(image, src);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Each page is the single view added in instantiateItem, so removing it undoes
                // exactly that add.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the index into 0..count-1, so a missing extra opens the first page and
        // too large a value opens the last.
        pager.setCurrentItem(getIntent().getIntExtra("com.telrelia.extra_position", 0));
    }
}
