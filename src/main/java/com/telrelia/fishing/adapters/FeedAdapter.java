/*
 * Binds feed entries into reusable FeedItem rows and asks for the next page when the list needs
 * more. createNormalView fills in avatar, message, name, title, date and text, and shows at most
 * one gallery picture. getMoreData flags the cache key as wanting more, then picks the all-users
 * or single-user request from the uid stored as an adapter parameter.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.beans.GetFeedListResult;
import com.telrelia.fishing.caches.MyWorldCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.items.FeedItem;

import net.tsz.afinal.FinalHttp;

/**
 * 动态的数据适配器
 */
public class FeedAdapter extends BaseListAdapter<GetFeedListResult.Feed> {
    
    public FeedAdapter(Context context) {
        super(context);
    }

    public FeedAdapter(Context context, int maxCount) {
        super(context, maxCount);
    }
    
    
    @Override
    public View createNormalView(Context context, int position, View convertView, GetFeedListResult.Feed item) {
        FeedItem listItem;
        // A recycled row is cast to FeedItem without a check, so this list must only hand back
        // rows built here.
        if (convertView == null) {
            listItem = new FeedItem(mContext);
        } else {
            listItem = (FeedItem) convertView;
        }

        ImageUtils.displayImage(listItem.mHeader, item.avatar);
        listItem.mFeedMsg.setText(item.feedtype_msg);
        listItem.mUserName.setText(item.nickname);
        listItem.mTitle.setText(item.title);
        listItem.mDate.setText(TimeUtils.getData(item.dateline));
        
        listItem.mContent1.setText(item.content);
        // Only the first content field is used; the other two are hidden on every bind so a
        // recycled row never shows stale text.
        listItem.mContent2.setVisibility(View.GONE);
        listItem.mContent3.setVisibility(View.GONE);
        
        // A null or empty gallery hides the picture; otherwise only the first gallery entry is
        // loaded.
        if (item.gallery != null && item.gallery.size() > 0) {
            listItem.mImg.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(listItem.mImg, item.gallery.get(0), R.drawable.default_pic);
        } else {
            listItem.mImg.setVisibility(View.GONE);
        }
        listItem.setTag(item);
        
        listItem.reMeasure();
        
        return listItem;
    }


    @Override
    protected void getMoreData(FinalHttp mFinalHttp) {
        MyWorldCache.wantMore(mKey);
        Integer uid = (Integer) getParam("com.telrelia.extra_uid");
        // With no uid parameter the general feed is requested; a stored uid such as 42 fetches
        // only that user's feed.
        if(uid == null){
            MyWorldLogic.Movement.getFeedList(mContext, mFinalHttp); 
        }else{
            MyWorldLogic.Movement.getFeedListByUser(mContext, mFinalHttp, uid);
        }
        
    }

}
