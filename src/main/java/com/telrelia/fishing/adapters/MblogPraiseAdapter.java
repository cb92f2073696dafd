/*
 * Lists the users who liked one post and lets the signed-in user follow or unfollow each of them
 * from the row. Pages come from getLikeMblogMemberList. Items the screen inserts itself through
 * addFirstData are counted in addedCount and left out of the page index. One Handler receives
 * every async result. List pages update data, cursor and footer. Follow and unfollow responses
 * hide the progress dialog, change the row button, show a toast and update the item's isfollow
 * flag.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommonResult;
import com.telrelia.fishing.api.MblogPraiseItem;
import com.telrelia.fishing.api.MblogPraiseResult;
import com.telrelia.fishing.app.content.mblog.MblogDetailActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.util.Iterator;
import java.util.LinkedList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MblogPraiseAdapter extends BaseListAdapter<MblogPraiseItem> implements View.OnClickListener {
    private static final String TAG = "MblogPraiseAdapter";
    /**
     * Id of the post whose likes are listed; sent as mblog_id on every page request.
     */
    private int mblog_id;
    /**
     * A LinkedList so a local like can be put at the front in constant time.
     */
    private LinkedList<MblogPraiseItem> data = new LinkedList<MblogPraiseItem>();
    private int beginValue = 0;
    private boolean useCache = true;
    private MblogDetailActivity activity;
	/**
	 * Rows whose uid equals this value never show the follow button.
	 */
	private int Uid;

    public MblogPraiseAdapter(Context context, int mblog_id,int Uid, MblogDetailActivity activity) {
        super(context);
        this.mblog_id = mblog_id;
        this.Uid=Uid;
        this.activity = activity;
    }

    /**
     * Passing true clears useCache before reloading; false leaves the flag as it was.
     */
    public void reloadData(boolean refresh) {
        if (refresh) {
            this.useCache = false;
        }
        this.reloadData();
    }
    
    /**
     * Items inserted here are counted in addedCount and left out of page_index, so it stays the
     * same. For example, 20/20 = 1, and after the insert (21-1)/20 = 1.
     */
    public void addFirstData(MblogPraiseItem praiseItem)
    {
    	data.addFirst(praiseItem);
    	addedCount+=1;		
		resetData(data,true);
    }
    
    public void removeCurrentUser(MblogPraiseItem praiseItem)
    {
    	// The counter drops only when the item was really in the list, so removing an absent item
    	// leaves the page arithmetic unchanged.
    	if (data.remove(praiseItem))
    		addedCount-=1;
    	resetData(data,false);
    	
    }
    
    public MblogPraiseItem isCurrentUserPraise()
    {
    	// Linear scan returning the first item whose uid equals the stored account uid, or null
    	// when there is none.
    	Iterator<MblogPraiseItem> it=data.iterator();
    	while(it.hasNext())
    	{
    		MblogPraiseItem item=it.next();
    		if(item.getUid()==AccountKeeper.readUid())
    			return item;
    	}
    	return null;
    } 

    @Override
    public View createNormalView(Context context, int position, View convertView, MblogPraiseItem item) {
        if (convertView == null) {
        	
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_in_mblog_detail_praise_activity, null, false);          
        }
        ImageView headerImageView = (ImageView) convertView.findViewById(R.id.headerImageView);
        ImageUtils.displayImage(headerImageView, item.getAvatar(), R.drawable.ic_header_default);
        headerImageView.setOnClickListener(this);
        headerImageView.setClickable(true);
        headerImageView.setTag(item);

        ((TextView) convertView.findViewById(R.id.nicknameTextView)).setText(item.getNickname());
        ((TextView) convertView.findViewById(R.id.dateTextView)).setText(TimeUtils.getDateTimeOfUnixTimestamp(item
                .getDateline()));
        // Every branch below sets the visibility explicitly, because a recycled row keeps whatever
        // state its previous item left.
        Button bt_attention=(Button) convertView.findViewById(R.id.bt_attention);
        bt_attention.setOnClickListener(this);
        bt_attention.setTag(item);
       // The button is hidden when no one is signed in, on this adapter's Uid row, or when the
       // user is already followed. Otherwise it shows the follow label.
       if(!AccountKeeper.isLogin())
       {
    	   bt_attention.setVisibility(View.GONE);
       }
       else if(item.getUid()==Uid)
       {
    		   bt_attention.setVisibility(View.GONE);
       }
       else if(item.getIsfollow()==1)
    	   bt_attention.setVisibility(View.GONE);
       else
       {
    	   bt_attention.setVisibility(View.VISIBLE);
    	   bt_attention.setText("关注");
       }
        return convertView;
    }

    private int pageSize = -1;

    /**
     * Number of items added locally and not yet part of any server page; addFirstData increments
     * it and removeCurrentUser decrements it.
     */
    private int addedCount = 0;

    @Override
    protected void getMoreData(FinalHttp mFinalHttp) {
        AjaxParams params = new AjaxParams();
        // Locally added items are subtracted first. With 40 server items, one local like and a
        // page size of 20, this gives (41 - 1) / 20 = 2.
        params.put("page_index", "" + (this.data.size() - addedCount) / (pageSize));
        params.put("begin_value", "" + beginValue);

        String url = "/v1/mblog/getLikeMblogMemberList";
        params.put("mblog_id", "" + mblog_id);
        mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    // Any exception thrown while parsing or checking the result is routed to
                    // onFailure, which posts ERRORDATA.
                    MblogPraiseResult praiseResult = JSON.parseObject(t, MblogPraiseResult.class);
                    if (praiseResult != null && (praiseResult.getStatus() == 0)) {

                        handler.sendMessage(handler.obtainMessage(HAVEDATA, praiseResult));
                    } else {

                        handler.sendEmptyMessage(ERRORDATA);
                    }
                } catch (Exception e) {
                    this.onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendEmptyMessage(ERRORDATA);
            }
        });
    }

    /**
     * One Handler serves both list loading and follow actions, so all six message codes must stay
     * distinct.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case FOLLOWSUCCESS:
            	// The button travels as msg.obj and the item in the Bundle under "item". After
            	// success the button is hidden and the item is marked followed, so a rebind keeps
            	// it hidden.
            	Button bt=(Button) msg.obj;
            	MblogPraiseItem item=(MblogPraiseItem)msg.getData().get("item");
            	activity.hideProgressDialog();
            	bt.setVisibility(View.GONE);
            	activity.makeToast("关注成功");
            	item.setIsfollow(1);
            	break;
            case FOLLOWFAILURE:
            	activity.hideProgressDialog();
            	activity.makeToast("关注失败");
            	break;
            case UNFOLLOWSUCCESS:
            	// After an unfollow the button reappears with the follow label and isfollow
            	// becomes 0, so the next tap calls follow.
            	Button unFollowButton=(Button) msg.obj;
            	MblogPraiseItem mblogPraiseItem=(MblogPraiseItem)msg.getData().get("item");
            	activity.hideProgressDialog();
            	unFollowButton.setVisibility(View.VISIBLE);
            	unFollowButton.setText("关注");
            	activity.makeToast("取消关注成功");
            	mblogPraiseItem.setIsfollow(0);
            	break;
            case UNFOLLOWFAILURE:
            	activity.hideProgressDialog();
            	activity.makeToast("取消关注失败");
            	break;
            case HAVEDATA:
                MblogPraiseResult praiseResult = (MblogPraiseResult) msg.obj;
                // The new cursor and page size are stored before the page is appended, and
                // resetData then publishes the whole list.
                beginValue = praiseResult.getData().getBegin_value();

                pageSize = praiseResult.getData().getPage_size();
                data.addAll(praiseResult.getData().getList());

                setState(AdapterState.STATE_NORMAL);
                setMaxCount(praiseResult.getData().getTotal_count());
                resetData(data, true);
                // a short page means there is nothing more to load
                if(praiseResult.getData().getList().size()<pageSize)
                	isMoreItemShow=false;
                // Zero only while fewer than one page of items is held, e.g. 5 / 20 = 0. The
                // activity then sizes the like footer from the total count.
                if (data.size() / (pageSize) == 0) {
                    activity.setLVPraiseFootHeight(praiseResult.getData().getTotal_count());
                }
                break;
            case ERRORDATA:
                setState(AdapterState.STATE_ERROR);
                break;
            default:
                break;
            }
        }
    };

    protected static final int HAVEDATA = 1001;

    protected static final int ERRORDATA = 1003;

    /**
     * Codes for follow and unfollow results, kept apart from HAVEDATA and ERRORDATA on the shared
     * Handler.
     */
    protected static final int FOLLOWSUCCESS = 0;
    
    protected static final int FOLLOWFAILURE=1;
    
    protected static final int UNFOLLOWSUCCESS=2;
    
    protected static final int UNFOLLOWFAILURE=3;
    
    @Override
    public void onClick(View v) {
    	if(v.getId()==R.id.bt_attention)
    	{
    		if(v.getTag() instanceof MblogPraiseItem)
    		{
    			MblogPraiseItem item=(MblogPraiseItem)v.getTag();
    			// The row's item decides the action: isfollow 1 unfollows and 0 follows. Any other
    			// value does nothing.
    			if(item.getIsfollow()==1)
    				unfollow(item.getUid(), (Button) v,item);
    			else if(item.getIsfollow()==0)
    				follow(item.getUid(), (Button) v,item);
    		}
    	}
        else if (v.getId() == R.id.headerImageView) {
            if (v.getTag() instanceof MblogPraiseItem) {
            	MblogPraiseItem item = (MblogPraiseItem) v.getTag();
                if (item != null) {
                    Intent intent = new Intent();
                    intent.putExtra("uid", item.getUid());
                    intent.setClass(mContext, UserDetailInfoActivity.class);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * The progress dialog opened here is closed by the Handler on both the success and the failure
     * path.
     */
    private void follow(int uid, final Button bt,final MblogPraiseItem item) {
        activity.showProgressDialog("加载中...");
        AjaxParams params = new AjaxParams();
        params.put("uid", "" + uid);
        activity.mFinalHttp.postV2("/v1/fisher/createFollow", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                try {
                    CommonResult ret = JSON.parseObject(t, CommonResult.class);
                    // Only status 0 counts as success. Otherwise, including a null result,
                    // onFailure posts FOLLOWFAILURE, and the message text it receives goes unused.
                    if (ret != null && ret.getStatus() == 0) {
                        Message message=handler.obtainMessage(FOLLOWSUCCESS,bt);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("item", item);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else
                        onFailure(null, -1, ret == null ? "" : ret.getMessage());
                } catch (JSONException e) {
                    onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	handler.sendEmptyMessage(FOLLOWFAILURE);
            }
        });
    }
    
    /**
     * Mirrors follow against deleteFollow; success posts UNFOLLOWSUCCESS and every failure posts
     * UNFOLLOWFAILURE.
     */
    private void unfollow(int uid, final Button bt,final MblogPraiseItem item) {
        activity.showProgressDialog("加载中...");
        AjaxParams params = new AjaxParams();
        params.put("uid", "" + uid);
        activity.mFinalHttp.postV2("/v1/fisher/deleteFollow", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                try {
                    CommonResult ret = JSON.parseObject(t, CommonResult.class);
                    // The button and item reach the Handler the same way as in follow, so the
                    // UNFOLLOWSUCCESS case can reset exactly that row.
                    if (ret != null && ret.getStatus() == 0) {
                    	
                        Message message=handler.obtainMessage(UNFOLLOWSUCCESS,bt);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("item", item);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else
                        onFailure(null, -1, ret == null ? "" : ret.getMessage());
                } catch (JSONException e) {
                    onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendEmptyMessage(UNFOLLOWFAILURE);
            }
        });
    }
}
