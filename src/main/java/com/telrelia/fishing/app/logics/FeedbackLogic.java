/*
 * Loads the feedback list one page at a time and sends new feedback; both talk to the server
 * through FinalHttp and report completion by broadcast. getFeedbackList first asks MessageCache
 * for page data under the endpoint path. When that yields null, it posts for the next page index.
 * On a status-0 reply it records the total count and stores the page under the same path key it
 * reads from. sendFeedback keeps no state and only broadcasts whether the post succeeded.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.beans.GetFeedbackListResult;
import com.telrelia.fishing.beans.SendMessageResult;
import com.telrelia.fishing.caches.MessageCache;
import com.telrelia.fishing.support.AccountKeeper;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FeedbackLogic {
    /**
     * Returns cached page data when MessageCache has it. Otherwise it returns null and starts a
     * request, whose result arrives through the "get_feedback_list_finish" broadcast.
     */
    public static List<GetFeedbackListResult.Feedback> getFeedbackList(final Context context, FinalHttp req) {
        List<GetFeedbackListResult.Feedback> tmp = MessageCache
        	.getPageData("/other/getFeedbackList.php");
	if (tmp == null) {
	     AjaxParams params = new AjaxParams();
	     params.put("access_token", AccountKeeper.readAccessToken(context));
	     // The page index comes from MessageCache for the same path that keys the cache.
	     params.put("page_index", 
           String.valueOf(MessageCache.getNextPage("/other/getFeedbackList.php")));
	     req.post("/other/getFeedbackList.php", params, new AjaxCallBack<String>() {
	    	@Override
	    	public void onSuccess(String t) {
	    	    GetFeedbackListResult tmp = JSON.parseObject(t, GetFeedbackListResult.class);
	    	    // Only replies with status 0 touch the cache, so error replies leave the paging
	    	    // state unchanged.
	    	    if (tmp != null && tmp.getStatus() == 0) {
	    		MessageCache.createPageingCache("/other/getFeedbackList.php", tmp.getTotal_count());
	    		// The page index is read again here, when the reply arrives, rather than reusing
	    		// the value that was posted.
	    		MessageCache.savePage("/other/getFeedbackList.php", 
	    		MessageCache.getNextPage("/other/getFeedbackList.php"), tmp.getData());
	    	    }
	    	    Intent intent = new Intent("com.telrelia.fishing_intent_get_feedback_list_finish");
	    	    intent.putExtra("com.telrelia.extra_success", (tmp != null && tmp.getStatus() == 0));
	    	    context.sendBroadcast(intent);
	    	}
	    					
	    	@Override
	    	public void onFailure(Throwable t, int errorNo, String strMsg) {
	    	    Intent intent = new Intent("com.telrelia.fishing_intent_get_feedback_list_finish");
	    	    intent.putExtra("com.telrelia.extra_success", false);
	    	    context.sendBroadcast(intent);
	    	}
	      });
	}
	return tmp;			
    }
	
    /**
     * Posts the content text with the stored token. The only outcome is the success flag on the
     * "send_feedback_finish" broadcast.
     */
    public static void sendFeedback(final Context context, FinalHttp req, final String content) {
	 AjaxParams params = new AjaxParams();
	 params.put("content", content);
	 params.put("access_token", AccountKeeper.readAccessToken(context));
	 req.post("/other/sendFeedback.php", params, new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
		    SendMessageResult tmp = JSON.parseObject(t, SendMessageResult.class);
		    Intent intent = new Intent("com.telrelia.fishing_intent_send_feedback_finish");
		    intent.putExtra("com.telrelia.extra_success", (tmp != null && tmp.getStatus() == 0));
		    context.sendBroadcast(intent);
		}					        
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
		    Intent intent = new Intent("com.telrelia.fishing_intent_send_feedback_finish");
		    intent.putExtra("com.telrelia.extra_success", false);
		    context.sendBroadcast(intent);
		}
	  });
     }
}
