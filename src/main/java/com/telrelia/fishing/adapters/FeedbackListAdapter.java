/*
 * Shows feedback messages as chat bubbles and fetches more on demand. Each row gets a timestamp
 * and text, then its side and colors from the sender uid. getMoreData flags the message cache key
 * before calling FeedbackLogic for the next batch.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.FeedbackLogic;
import com.telrelia.fishing.beans.GetFeedbackListResult;
import com.telrelia.fishing.caches.MessageCache;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.items.FeedbacklItem;

import net.tsz.afinal.FinalHttp;

/*
 * 意见反馈数据适配器
 */
public class FeedbackListAdapter extends BaseListAdapter<GetFeedbackListResult.Feedback> {

    public FeedbackListAdapter(Context context) {
        super(context);
    }

    public FeedbackListAdapter(Context context, int maxCount) {
        super(context, maxCount);
    }

    @Override
    public View createNormalView(Context context, int position, View convertView, GetFeedbackListResult.Feedback item) {
        FeedbacklItem view;
        if (convertView == null) {
            view = new FeedbacklItem(context);
        } else {
            view = (FeedbacklItem) convertView;
        }
        view.mDate.setText(TimeUtils.getDataTime(item.dateline));
        view.mTxt.setText(item.content);
        
        // A uid of 0 marks the message as not the user's own; any other uid, for example 5, marks
        // it as theirs.
        view.setMine(item.uid == 0 ? false : true);
        // Both branches set both background and text color, so a recycled row that switches sides
        // never keeps the other side's style.
        if (view.mIsMine) {
            view.mTxt.setBackgroundResource(R.drawable.message_right_bg);
            view.mTxt.setTextColor(context.getResources().getColor(R.color.dark_color));
        } else {
            view.mTxt.setBackgroundResource(R.drawable.message_left_bg);
            view.mTxt.setTextColor(context.getResources().getColor(R.color.bg_white));
        }
        
        view.reMeasure();
        
        return view;
    }

    @Override
    protected void getMoreData(FinalHttp mFinalHttp) {
        MessageCache.wantMore(mKey);
        FeedbackLogic.getFeedbackList(mContext, mFinalHttp);
    }

}
