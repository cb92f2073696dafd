/*
 * Loads the notice list page by page and renders each notice with an avatar, a sender name, a
 * highlighted title, content, an unread mark and up to three thumbnails. `getMoreData` requests
 * the next page, and its callback posts the parsed result to `handler`. `handler` appends the page
 * to `data` and hands the whole accumulated list to the base adapter through `resetData`.
 */
package com.telrelia.fishing.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.MessageGetNoticeListItem;
import com.telrelia.fishing.api.MessageGetNoticeListResult;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class AccountMessageNoticeAdapter extends BaseListAdapter<MessageGetNoticeListItem> {
	protected static final String TAG = "AccountMessageNoticeAdapter";

	/**
	 * Message codes for `handler`; the callback sends `HAVEDATA` with the parsed result, or
	 * `ERRORDATA`.
	 */
	protected static final int HAVEDATA = 1000;
	protected static final int ERRORDATA = 1003;
	
	private ArrayList<MessageGetNoticeListItem> data=new ArrayList<MessageGetNoticeListItem>();
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				MessageGetNoticeListResult result = (MessageGetNoticeListResult)msg.obj;
				
				// The page size comes from the latest response and drives the next `page_index`;
				// `data` keeps every page loaded so far.
				pageSize = result.getData().getPageSize();
				data.addAll(result.getData().getList());
				setState(AdapterState.STATE_NORMAL);
				setMaxCount(result.getData().getTotalCount());
				resetData(data);
				break;
			case ERRORDATA:
				setState(AdapterState.STATE_ERROR);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Stays -1 until the first response arrives.
	 */
	private int pageSize = -1;

	public AccountMessageNoticeAdapter(Context context) {
		super(context);
	}

	@Override
	public View createNormalView(Context context, int position,
			View view, MessageGetNoticeListItem bean) {
		
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.list_item_in_account_message_notice, null, false);
		}
		
		ImageView headerImageView=(ImageView)view.findViewById(R.id.headerImageView);
		
		ImageUtils.displayRoundImageWithoutCheck3G(headerImageView,bean.getAvatar(),false,1, R.drawable.ic_account_message_notice);
		
		((TextView)view.findViewById(R.id.nicknameTextView)).setText(bean.getPostname());
		
		// Used only as the emptiness test; the displayed title is rebuilt below in a different
		// order.
		String title=bean.getItemname() + bean.getTmsg();
		TextView titleTextView=(TextView)view.findViewById(R.id.titleTextView);
		if(TextUtils.isEmpty(title)){
			titleTextView.setVisibility(View.GONE);
		}else{
			// Shown as "tmsg itemname", with everything from the end of tmsg (the space and the
			// item name) drawn in the highlight colour.
			title=bean.getTmsg() + " " + bean.getItemname();
			SpannableStringBuilder buildText=Utils.changePartTextColor(title, bean.getTmsg().length(), title.length(), Color.parseColor("#58B7EF"));
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(buildText);
		}
		
		TextView descriptionTextView=(TextView)view.findViewById(R.id.descriptionTextView);
		if(TextUtils.isEmpty(bean.getContent())){
			descriptionTextView.setVisibility(View.GONE);
		}else{
			descriptionTextView.setVisibility(View.VISIBLE);
			descriptionTextView.setText(bean.getContent());
		}
		
		//设置消息未读标记
		if(bean.getIsread()==0){
			// `INVISIBLE` rather than `GONE`, so the mark keeps its space and the layout does not
			// shift between read and unread notices.
			view.findViewById(R.id.unreadMark).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.unreadMark).setVisibility(View.INVISIBLE);
		}
		LinearLayout ll_imagelist = (LinearLayout) view.findViewById(R.id.ll_imagelist);
		ImageView iv_imageone = (ImageView) view.findViewById(R.id.iv_imageone);
		ImageView iv_imagetwo = (ImageView) view.findViewById(R.id.iv_imagetwo);
		ImageView iv_imagethree = (ImageView) view.findViewById(R.id.iv_imagethree);
		// All three thumbnails are reset to the placeholder first, so a recycled row does not
		// briefly show images from another notice.
		iv_imageone.setImageResource(R.drawable.pic_defalut);
		iv_imagetwo.setImageResource(R.drawable.pic_defalut);
		iv_imagethree.setImageResource(R.drawable.pic_defalut);
		// One or two images hide the unused slots. Three or more show all three slots, and any
		// images beyond the third are not displayed.
		if(bean.getImages() != null && bean.getImages().size() > 0){
			ll_imagelist.setVisibility(View.VISIBLE);
			int len = bean.getImages().size();
			if(len == 1){
				iv_imageone.setVisibility(View.VISIBLE);
				iv_imagetwo.setVisibility(View.INVISIBLE);
				iv_imagethree.setVisibility(View.INVISIBLE);
			}else if(len==2){
				iv_imageone.setVisibility(View.VISIBLE);
				iv_imagetwo.setVisibility(View.VISIBLE);
				iv_imagethree.setVisibility(View.INVISIBLE);
			}else{
				iv_imageone.setVisibility(View.VISIBLE);
				iv_imagetwo.setVisibility(View.VISIBLE);
				iv_imagethree.setVisibility(View.VISIBLE);
			}
			if(len > 0){
				// The same position-based string is set as the view tag and passed to the image
				// loader for each slot.
				iv_imageone.setTag(position + "imageone");
				ImageUtils.displayImageWithoutCheck3G(iv_imageone, bean.getImages().get(0),false,position + "imageone");
			}
			if(len > 1){
				iv_imagetwo.setTag(position + "imagetwo");
				ImageUtils.displayImageWithoutCheck3G(iv_imagetwo, bean.getImages().get(1),false,position + "imagetwo");
			}
			if(len > 2){
				iv_imagethree.setTag(position + "imagethree");
				ImageUtils.displayImageWithoutCheck3G(iv_imagethree, bean.getImages().get(2),false,position + "imagethree");
			}
			
		}else{
			ll_imagelist.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		// `page_index` is the zero-based count of full pages already loaded, that is,
		// `data.size()/pageSize`.
		AjaxParams params=new AjaxParams();
		//页面索引/页面大小,索引从0开始
		params.put("page_index", "" + data.size()/pageSize);

		mFinalHttp.getV2("/v1/message/getNoticeList",params,new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				try {
					MessageGetNoticeListResult result = new MessageGetNoticeListResult(new JsonFactory().createJsonParser(t));
					
					if(result!=null && result.getStatus()==0){
						handler.sendMessage(handler.obtainMessage(HAVEDATA,result));
					}else{
						handler.sendEmptyMessage(ERRORDATA);
					}
					
				} catch (IOException e) {
					// A parse error takes the same error path as a network failure.
					onFailure(e, -1, "");
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(ERRORDATA);
			}
		});
	}

}
