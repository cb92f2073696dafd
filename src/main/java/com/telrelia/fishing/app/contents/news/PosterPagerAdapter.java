package com.telrelia.fishing.app.contents.news;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommonGetAdResultItem;
import com.telrelia.fishing.app.contents.WebViewActivity;
import com.telrelia.fishing.app.contents.found.view.AutoScrollViewPager;
import com.telrelia.fishing.app.contents.found.view.PosterClickListener;
import com.telrelia.fishing.app.push.PushUrlUtils;
import com.telrelia.fishing.utils.ImageUtils;

import java.util.List;

/**
 * Banner pages. The images come from gallery when it is given (pond pictures), otherwise from
 * the ad items. With more than one image the pages are virtual: the callers start at
 * count * 500 and map a page back with position % count, so there are count * 1000 pages.
 */
public class PosterPagerAdapter extends PagerAdapter {
    private String[] gallery;
    private Context context;
    private List<CommonGetAdResultItem> items;
    private AutoScrollViewPager mPosterPager;
    private boolean isWithoutCheck3G = false;
    private boolean canTouch = true;

    public PosterPagerAdapter(String[] gallery, Context context, List<CommonGetAdResultItem> items,
                              AutoScrollViewPager mPosterPager) {
        this.gallery = gallery;
        this.context = context;
        this.items = items;
        this.mPosterPager = mPosterPager;
    }

    public PosterPagerAdapter(Context context, List<CommonGetAdResultItem> items,
                              AutoScrollViewPager mPosterPager) {
        this(null, context, items, mPosterPager);
    }

    /**
     * true loads the images even on a mobile network, whatever the 3G image setting says.
     */
    public void setIsWithoutCheck3G(boolean isWithoutCheck3G) {
        this.isWithoutCheck3G = isWithoutCheck3G;
    }

    /**
     * false leaves the images without a click action.
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    private int realCount() {
        if (gallery != null) {
            return gallery.length;
        }
        return items == null ? 0 : items.size();
    }

    @Override
    public int getCount() {
        int count = realCount();
        return count > 1 ? count * 1000 : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % realCount();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String img;
        String url = null;
        if (gallery != null) {
            img = gallery[index];
        } else {
            img = items.get(index).getImg();
            url = items.get(index).getUrl();
        }
        if (isWithoutCheck3G) {
            ImageUtils.displayImageWithoutCheck3G(imageView, img, false);
        } else {
            ImageUtils.displayImage(imageView, img, R.drawable.pic_default_diary);
        }
        if (canTouch) {
            imageView.setOnClickListener(new PosterOpenListener(index, url));
        }
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    /**
     * Stops the auto scroll (PosterClickListener), then opens the ad's url: http(s) in the
     * in-app browser, telrelia:// links through the push url router.
     */
    private class PosterOpenListener extends PosterClickListener {
        private String url;

        PosterOpenListener(int position, String url) {
            super(position, mPosterPager);
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (url.startsWith("http")) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("com.telrelia.extra_website", url);
                context.startActivity(intent);
            } else {
                PushUrlUtils.paserPushUrl(context, url, false);
            }
        }
    }
}
