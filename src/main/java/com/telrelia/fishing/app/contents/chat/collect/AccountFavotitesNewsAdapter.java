/*
 * Loads the user's favorited news items page by page from /v1/favorite/getNewsList and shows each
 * one as a row with a title, description and cover image. getMoreData sends the request. Its
 * callback parses the JSON envelope and posts one of three message codes to the handler. The
 * handler appends the items to the shared data list and updates the base adapter's state, count
 * and rows. The callback writes pageSize and maxCount before posting, and the next request and the
 * handler then read them.
 */
package com.telrelia.fishing.app.contents.chat.collect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.BaseListAdapter;
import com.telrelia.fishing.api.CollcetNewsItemObj;
import com.telrelia.fishing.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AccountFavotitesNewsAdapter extends BaseListAdapter<CollcetNewsItemObj> {
    /**
     * Message codes passed from the HTTP callback to the handler: items received, failure, and an
     * empty page.
     */
    protected static final int HAVEDATA = 0;
    protected static final int ERRORDATA = 1;
    protected static final int NODATA = 2;
    protected static final String TAG = "AccountFavotitesNewsAdapter";
    /**
     * Page size reported by the server. It stays -1 until the first reply, so the first request
     * computes 0 / -1 = 0 as its page index.
     */
    private int pageSize = -1;
    private int maxCount = 0;

    /**
     * Every item loaded so far across all pages; its size decides which page is requested next.
     */
    private List<CollcetNewsItemObj> data = new ArrayList<CollcetNewsItemObj>();
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HAVEDATA:
                    List<CollcetNewsItemObj> result = (List<CollcetNewsItemObj>) msg.obj;
                    // Appends instead of replacing, then passes the whole accumulated list to
                    // resetData, so each page lengthens the list already shown.
                    data.addAll(result);
                    setState(AdapterState.STATE_NORMAL);
                    // maxCount holds total_count from the latest reply.
                    setMaxCount(maxCount);
                    resetData(data);
                    break;
                case ERRORDATA:
                    setState(AdapterState.STATE_ERROR);
                    break;
                case NODATA:
                    setState(AdapterState.STATE_NONE);
                    // An empty page sets the state to none and removes the footer view.
                    setFooterView(null);
                    break;
                default:
                    break;
            }
        }
    };

    public AccountFavotitesNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public View createNormalView(Context context, int position, View v,
                                 CollcetNewsItemObj item) {
        if (v == null) {
            // Inflates only when no recycled view is passed in; the lookups below run every time,
            // so a recycled row gets this item's text and image.
            v = LayoutInflater.from(context).inflate(R.layout.activity_label_news_item_collect, null, false);
        }

        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
        ImageView iv_cover = (ImageView) v.findViewById(R.id.iv_cover);

        tv_title.setText(item.getTitle());
        tv_content.setText(item.getDescription());

        ImageUtils.displayImage(iv_cover, item.getCoverimg(), R.drawable.pic_default_diary);


        return v;
    }

    @Override
    protected void getMoreData(FinalHttp mFinalHttp) {
        AjaxParams params = new AjaxParams();
        // The page index is items held divided by page size: with page_size 10 and 20 items
        // loaded, page 2 is requested.
        params.put("page_index", data.size() / pageSize + "");
        mFinalHttp.getV2("/v1/favorite/getNewsList", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "t:" + t);
                try {
                    JSONObject object = JSON.parseObject(t);
                    Integer status = object.getInteger("status");
                    // Inside onSuccess this local String shadows the field data; the field list is
                    // touched only by the handler.
                    String data = object.getString("data");
                    JSONObject object2 = JSON.parseObject(data);
                    pageSize = object2.getInteger("page_size");
                    maxCount = object2.getInteger("total_count");
                    List<CollcetNewsItemObj> collcetNewsItemObjs = JSON.parseArray(object2.getString("list"), CollcetNewsItemObj.class);
                    // Items are shown only when the list parsed and status is 0. A missing status
                    // or page_size fails to unbox, throws, and ends in the catch as an error.
                    if (collcetNewsItemObjs != null && status == 0) {
                        if (collcetNewsItemObjs.size() > 0) {
                            handler.sendMessage(handler.obtainMessage(HAVEDATA, collcetNewsItemObjs));
                        } else {
                            handler.sendEmptyMessage(NODATA);
                        }

                    } else {
                        handler.sendEmptyMessage(ERRORDATA);
                    }


                } catch (Exception e) {
                    // Parse failures go through the same onFailure path, so the adapter ends in
                    // the error state.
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
