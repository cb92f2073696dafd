/*
 * Backs the friend-picker list: it pages mutual-follow friends from the server, tracks which rows
 * are checked, and reports the selection count and data presence to a SelectListener. getMoreData
 * sends the HTTP request and posts the parsed result to handler. The handler appends the page to
 * data, extends states with unchecked entries for the new rows and refreshes the list. Row clicks
 * toggle states and uids through changeSelectNumber, with a cap of ten. Tapping an avatar instead
 * sends the preset CustomizeMessage straight to that one friend and opens a private chat.
 * setTypeId clears this state before a reload.
 */
package com.telrelia.fishing.app.contents.chat.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.BaseListAdapter;
import com.telrelia.fishing.api.FisherGetFollowerListResult;
import com.telrelia.fishing.api.FisherResultDataItem;
import com.telrelia.fishing.app.contents.chat.CustomizeMessage;
import com.telrelia.fishing.app.contents.chat.privateChatActivity;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ChatFriendsFollowsAdapter extends
        BaseListAdapter<FisherResultDataItem> {
    protected static final String TAG = ChatFriendsFollowsAdapter.class
            .getSimpleName();
    /**
     * Message codes the HTTP callbacks post to handler.
     */
    protected static final int HAVEDATA = 1000;
    protected static final int NODATA = 1001;
    protected static final int ERRORDATA = 1003;
    /**
     * Every row loaded so far. A row's index here is its list position and its key in states.
     */
    private ArrayList<FisherResultDataItem> data = new ArrayList<FisherResultDataItem>();
    /**
     * Sent as type_id on each request.
     */
    private int typeId = 3;
    /**
     * When non-null, requests go to the search endpoint with this as q.
     */
    private String word = null;
    private SelectListener selectListener;
    private Context context;
    /**
     * Uids of checked rows in check order. It is passed by reference to the listener on every
     * change.
     */
    private ArrayList<Integer> uids = new ArrayList<Integer>();
    /**
     * Count of checked rows, kept in step with uids.size().
     */
    private int selectNumber;
    private ChatFriendsActivity activity;
    private CustomizeMessage message;
    /**
     * Pages received since the last reset; a value of 1 marks the first page.
     */
    private int pagerIndex = 0;

    /**
     * 记住选项卡状态
     */
    private Map<Integer, Boolean> states = new HashMap<Integer, Boolean>();

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that created the adapter. The HTTP callbacks hand their results over by posting here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HAVEDATA:
                    pagerIndex += 1;
                    selectListener.haveData(true);
                    FisherGetFollowerListResult result = (FisherGetFollowerListResult) msg.obj;
                    // The page size reported by the server; getMoreData divides by it to pick the
                    // next page index.
                    pageSize = result.getData().getPageSize();
                    List<FisherResultDataItem> datas = result.getData().getList();
                    data.addAll(datas);
                    // 只初始化新加载条目的选中状态
                    int i = states.size();
                    // For the first page, every index is initialised. On later pages, only indices
                    // from states.size() up are set, so existing checks survive. For example, with
                    // 20 entries in states and data grown to 40, indices 20 to 39 are set to
                    // false.
                    if (pagerIndex == 1) {
                        i = 0;
                    }
                    for (; i < data.size(); i++) {
                        states.put(i, false);
                    }
                    setState(AdapterState.STATE_NORMAL);
                    setMaxCount(result.getData().getTotalCount());

                    // Hands the whole accumulated list, not just the new page, back to the base
                    // adapter.
                    resetData(data);

                    break;
                case NODATA:
                    // Reached for an empty list or any non-zero status, including on a later page,
                    // and it hides the confirm bar either way.
                    setEmptyTextId(1);
                    setNoDataText("无相互关注的钓友");
                    selectListener.haveData(false);
                    setState(AdapterState.STATE_NONE);
                    break;
                case ERRORDATA:
                    selectListener.haveData(false);
                    setState(AdapterState.STATE_ERROR);
                    break;
            }
        }
    };
    /**
     * Stays -1 until the first response arrives. The first request then computes 0 / -1 = 0 and
     * asks for page 0.
     */
    private int pageSize = -1;

    public ChatFriendsFollowsAdapter(Context context,
                                     SelectListener selectListener, ChatFriendsActivity activity) {
        super(context);
        this.context = context;
        this.selectListener = selectListener;
        this.activity = activity;
    }

    public void setCustomMessage(CustomizeMessage message) {
        this.message = message;
    }

    /**
     * Reuses convertView when one is given; either way the row is rebound for this position.
     */
    @Override
    public View createNormalView(Context context, final int position,
                                 View convertView, FisherResultDataItem item) {
        if (convertView != null)
            setItemForView(item, convertView, position);
        else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_friend_chat, null, false);
            setItemForView(item, convertView, position);
        }

        return convertView;
    }

    /**
     * 记住当前勾选以及前面的勾选
     */
    public void changeSelectNumber(int position) {
        if (states.get(position)) {
            uids.add(data.get(position).getUid());
            selectNumber++;
        } else {
            uids.remove((Object) data.get(position).getUid());
            selectNumber--;
        }
        selectListener.selectNumber(selectNumber, uids);
    }

    /**
     * Both click listeners are attached again on every bind and capture this position, so a
     * recycled view always acts on its current row.
     */
    private void setItemForView(FisherResultDataItem item, View v,
                                final int position) {
        if (item != null) {
            ((TextView) v.findViewById(R.id.nicknameTextView)).setText(item
                    .getNickname());
            ((TextView) v.findViewById(R.id.bioTextView)).setText(item.getBio());
            final ImageView headerImageView = (ImageView) v
                    .findViewById(R.id.headerImageView);
            ImageUtils.displayImage(headerImageView, item.getAvatar(),
                    R.drawable.ic_header_default);
            headerImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Looks the row up by position at click time instead of using the bound item.
                    FisherResultDataItem item = data.get(position);
                    final int uid = item.getUid();
                    final String nickName = item.getNickname();
                    final String avatar = item.getAvatar();

                    // Sends the preset message to this one friend only, independent of the checked
                    // selection.
                    RongIM
                            .getInstance()
                            .getRongIMClient()
                            .sendMessage(
                                    Conversation.ConversationType.PRIVATE,
                                    "" + uid, message, null, null,
                                    new RongIMClient.SendMessageCallback() {
                                        @Override
                                        public void onError(Integer messageId,
                                                            RongIMClient.ErrorCode e) {
                                            activity.makeToast("发送失败");
                                            activity.hideProgressDialog();
                                        }

                                        @Override
                                        public void onSuccess(
                                                Integer messageId) {
                                            activity.hideProgressDialog();
                                            // The contact is inserted only when the lookup finds
                                            // no existing entry.
                                            boolean isExits = DiaryDbModel.selectFriendsIsExits(uid, context);
                                            // 数据库--联系人表存储联系人信息
                                            if (!isExits) {
                                                FisherResultDataItem item = new FisherResultDataItem();
                                                item.setUid(uid);
                                                item.setNickname(nickName);
                                                item.setAvatar(avatar);
                                                DiaryDbModel.insertFriendsNotExits(item,
                                                        context);
                                            }

                                            // 跳转到对话页面
                                            Intent intent = new Intent(context,
                                                    privateChatActivity.class);
                                            // The chat screen receives the uid and nickname as
                                            // extras.
                                            intent.putExtra("uid", uid);
                                            intent.putExtra("nickname",
                                                    nickName);
                                            context.startActivity(intent);
                                        }
                                    });
                }
            });
            final ImageView rb_select_friends = (ImageView) v
                    .findViewById(R.id.rb_select_friends);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean stateFlag = false;
                    // stateFlag becomes the new state, the opposite of the current one.
                    if (!states.get(position)) {
                        // 判断是否是未选中状态
                        stateFlag = true;
                    }
                    // A new check is refused once ten rows are checked, while unchecking is always
                    // allowed. With ten checked, tapping an unchecked row only shows the toast.
                    if (stateFlag && selectNumber == 10) {
                        // 允许选择10个人，进行判断
                        Toast
                                .makeText(mContext, "最多只能选择10个钓友",
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        // 设置选项卡状态
                        states.put(position, stateFlag);
                        // 记住当前勾选以及前面的勾选
                        changeSelectNumber(position);
                        // Redraws the rows so the checkbox images match states.
                        notifyDataSetChanged();
                    }

                }
            });
            // 获取选项卡状态
            boolean stateFlag = states.get(position);
            // The checkbox image always mirrors the stored state for this position.
            if (stateFlag) {
                rb_select_friends.setImageResource(R.drawable.check_box_select);
            } else {
                rb_select_friends.setImageResource(R.drawable.check_box_normal);
            }
        }
    }

    /**
     * Resets data, selection and paging for a new type, leaving pageSize as it was. The listener
     * is told the count is 0 and receives the emptied list.
     */
    public void setTypeId(int typeId) {
        this.typeId = typeId;
        data.clear();
        states.clear();
        uids.clear();
        selectNumber = 0;
        pagerIndex = 0;
        selectListener.selectNumber(selectNumber, uids);
        setState(AdapterState.STATE_LOADING);
    }

    @Override
    protected void getMoreData(FinalHttp mFinalHttp) {
        AjaxParams params;
        params = new AjaxParams();
        // The next page index is the number of rows loaded divided by the page size. For example,
        // 40 rows with a page size of 20 requests page 2.
        params.put("page_index", (data.size() / pageSize) + "");
        params.put("type_id", "" + typeId);
        params.put("uid", AccountKeeper.readUid() + "");
        String url = "/v1/fisher/getFollowerList";
        if (word != null) {
            url = "/v1/fisher/searchFollowList";
            params.put("q", word);
        }
        mFinalHttp.getV2(url, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        try {
                            FisherGetFollowerListResult result = JSON.parseObject(
                                    t, FisherGetFollowerListResult.class);
                            // Only a zero status with a non-empty list counts as data; any other
                            // parsed response is treated as no data.
                            if (result != null && result.getStatus() == 0) {
                                if (result.getData().getList().size() > 0) {
                                    handler.sendMessage(handler
                                            .obtainMessage(HAVEDATA, result));
                                } else {
                                    handler.sendEmptyMessage(NODATA);
                                }
                            } else {
                                handler.sendEmptyMessage(NODATA);
                            }
                        } catch (JSONException e) {
                            // Parse errors take the same path as network failures and end as
                            // ERRORDATA.
                            onFailure(e, -1, "");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        Log.d(TAG, "ERRORDATA");
                        handler.sendEmptyMessage(ERRORDATA);
                    }

                });

    }

    /**
     * Implemented by the hosting screen to update its count label, keep the selected uids and
     * toggle its confirm bar.
     */
    public interface SelectListener {
        void selectNumber(int number, ArrayList<Integer> uids);

        void haveData(boolean isHaveData);
    }

}
