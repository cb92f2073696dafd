/*
 * Loads a user's exchange list page by page and shows each entry as a grid cell with its cover
 * image and relative date. getMoreData sends the page index, begin value and uid, then parses the
 * JSON reply with Jackson. It posts one of three message codes to the handler, which appends the
 * page to the data list and updates the adapter's state. pageSize and beginValue are taken from
 * each reply and used to build the next request.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.GetUserExchangeListResultItem;
import com.telrelia.fishing.api.UserGetUserExchangeListResult;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class UserExchangeGridViewAdapter extends BaseListAdapter<GetUserExchangeListResultItem> {
    /**
     * Message codes that the HTTP callback posts to the handler: a page was loaded, the reply had
     * no list, or the request failed.
     */
    protected static final int HAVEDATA = 1000;
    protected static final int NODATA = 1001;
    protected static final int ERRORDATA = 1003;
    private int uid;
    /**
     * Every page loaded so far, in arrival order; its size sets the next page index.
     */
    private ArrayList<GetUserExchangeListResultItem> data = new ArrayList<GetUserExchangeListResultItem>();
    /**
     * Cursor value from the last successful reply, sent back unchanged as begin_value on the next
     * request.
     */
    private int beginValue=0;
    private boolean isExchanged;

    /**
     * List and state updates happen here, on the handler's thread, rather than inside the HTTP
     * callback.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HAVEDATA:
                    UserGetUserExchangeListResult result = (UserGetUserExchangeListResult) msg.obj;
                    UserExchangeGridViewAdapter.this.beginValue = result.getData().getBeginValue();
                    UserExchangeGridViewAdapter.this.data.addAll(result.getData().getList());
                    UserExchangeGridViewAdapter.this.setState(AdapterState.STATE_NORMAL);
                    UserExchangeGridViewAdapter.this.setMaxCount(result.getData().getTotalCount());
                    resetData(data);
                    break;
                case NODATA:
                    setState(AdapterState.STATE_NONE);
                    break;
                case ERRORDATA:
                    setState(AdapterState.STATE_ERROR);
                    break;
            }
        }
    };
    /**
     * Stays -1 until the first successful reply; the first request then computes page index 0 / -1
     * = 0.
     */
    private int pageSize=-1;

    public UserExchangeGridViewAdapter(Context context, int uid, boolean isExchanged) {
        super(context);
        this.uid = uid;
        this.isExchanged=isExchanged;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose view type is 4 cannot be clicked; all other rows can.
        return getItemViewType(position)!=4;
    }

    @Override
    public View createNormalView(Context context, int position, View convertView, GetUserExchangeListResultItem item) {
        // A recycled cell is reused as is and only its contents are refilled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_in_user_exchange_activity, null, false);
        }
        setItemForView(item, convertView);
        return convertView;
    }

    private void setItemForView(GetUserExchangeListResultItem item, View v) {

        if (item != null) {
            ImageView coverImageView = (ImageView) v.findViewById(R.id.coverImageView);
            ImageUtils.displayImage(coverImageView, item.getAolCover(), R.drawable.ic_image_default_fill_width);
            ((TextView) v.findViewById(R.id.dateTextView)).setText(TimeUtils.getRecentTimeDisplayOfUnixTimestamp(item.getDateline()));
        }
    }


    @Override
    protected void getMoreData(FinalHttp mFinalHttp) {
            AjaxParams params=new AjaxParams();
            // Page index is items held divided by page size: with pageSize 20 and 40 items loaded,
            // page_index is 2.
            params.put("page_index", "" + data.size()/pageSize);
            params.put("begin_value", "" + beginValue);
            params.put("uid",""+uid);
        String url= "/v1/user/getUserExchangeList";
        if(isExchanged) {
            url ="/v1/user/getUserExchangeList";
        }
        mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                   UserGetUserExchangeListResult result = new UserGetUserExchangeListResult(new JsonFactory().createJsonParser(t));
                    // A missing reply, missing data or a non-zero status counts as a failure, the
                    // same as a parse error.
                    if(result!=null&&result.getData()!=null&&result.getStatus()==0) {
                        pageSize =result.getData().getPageSize();
                        if (result.getData().getList() != null) {
                            handler.sendMessage(handler.obtainMessage(HAVEDATA, result));
                        } else {
                            handler.sendEmptyMessage(NODATA);
                        }
                    }else{
                        onFailure(null,-1,"");
                    }
                } catch (IOException e) {
                    onFailure(e,-1,"");
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendEmptyMessage(ERRORDATA);
            }
        });
    }
}
