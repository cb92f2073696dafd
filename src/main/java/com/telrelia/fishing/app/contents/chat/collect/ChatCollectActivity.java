/*
 * Lets the user pick one of their favorited diaries, news items or ponds and send it as a custom
 * message in a private chat with the user whose uid came in the intent. Three segment buttons
 * switch the single ListView between three adapters. Each adapter loads its first page only when
 * it is first shown empty. A tapped row is recognized by the type of its view's tag and turned
 * into a title, image, link and description, which are then sent. A successful send closes the
 * activity.
 */
package com.telrelia.fishing.app.contents.chat.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AccountFavotitesDiaryAdapter;
import com.telrelia.fishing.adapters.AccountFavotitesPondAdapter;
import com.telrelia.fishing.api.CollcetNewsItemObj;
import com.telrelia.fishing.api.FavoriteDiaryResultDataItem;
import com.telrelia.fishing.api.FavoritePondResultDataItem;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.chat.CustomizeMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ChatCollectActivity extends TitleBaseActivity implements
        View.OnClickListener,AdapterView.OnItemClickListener {
    private Button diarySegmentButton, newsSegmentButton, pondSegmentButton;
    /**
     * The order is diary, news, pond; the click listener maps indexes 0, 1 and 2 to the adapters
     * in that order.
     */
    private Button[] segmentButtons;
    private ListView listView;
    protected static final int HAVEDATA = 1001;
    /**
     * Target of the sent message; it stays 0 when the intent carries no uid extra.
     */
    private int uid;
    protected static final int ERRORDATA = 1003;
    private AccountFavotitesDiaryAdapter diaryAdapter;
    private AccountFavotitesNewsAdapter newsAdapter;
    private AccountFavotitesPondAdapter pondAdapter;
    private View.OnClickListener segmentButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button b = (Button) v;
            // Tapping the button that is already selected does nothing; otherwise exactly the
            // tapped button becomes selected and the others are cleared.
            if (!b.isSelected()) {
                for (Button button : segmentButtons) {
                    button.setSelected(button == b);
                }
                if (segmentButtons[0].isSelected()) {
                    //收藏的日记
                    listView.setAdapter(diaryAdapter);
                    // An mCount of 0 means nothing has loaded yet, so the first visit fetches data
                    // and later visits reuse the adapter's rows.
                    if (diaryAdapter.mCount == 0) {
                        diaryAdapter.getMore(mFinalHttp);
                    }

                } else if (segmentButtons[1].isSelected()) {
                    listView.setAdapter(newsAdapter);
                    if (newsAdapter.mCount == 0) {
                        newsAdapter.getMore(mFinalHttp);
                    }
                } else if (segmentButtons[2].isSelected()) {
                    //收藏的钓场
                    listView.setAdapter(pondAdapter);
                    if (pondAdapter.mCount == 0) {
                        pondAdapter.getMore(mFinalHttp);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras().get("uid") != null) {
            uid = getIntent().getExtras().getInt("uid");
        }
        setTitleTxt("收藏");
        setTitleContent(R.layout.activity_favorites_collect);
        initView();
        initImageLoader();
    }

    private void initView() {
        diarySegmentButton = (Button) findViewById(R.id.diarySegmentButton);
        pondSegmentButton = (Button) findViewById(R.id.pondSegmentButton);
        newsSegmentButton = (Button) findViewById(R.id.newsSegmentButton);
        segmentButtons = new Button[]{diarySegmentButton, newsSegmentButton, pondSegmentButton};
        // Diary is the default segment. It is attached and loaded here because the click listener
        // only loads when the selection changes.
        segmentButtons[0].setSelected(true);
        for (Button b : segmentButtons) {
            b.setOnClickListener(segmentButtonClickListener);
        }
        diaryAdapter = new AccountFavotitesDiaryAdapter(this);
        pondAdapter = new AccountFavotitesPondAdapter(this);
        newsAdapter = new AccountFavotitesNewsAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(diaryAdapter);
        listView.setOnItemClickListener(this);
        diaryAdapter.getMore(mFinalHttp);


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //日记
        if (view.getTag() instanceof FavoriteDiaryResultDataItem) {
            FavoriteDiaryResultDataItem item = (FavoriteDiaryResultDataItem) view.getTag();
            // Appending "" turns the cover into a String even when it is null, in which case it
            // becomes the text "null".
            String imgUri = item.getCover()+"";
            String title = null;
            if (item.getTitle()==null) {
                title = "";
            } else {
                title = item.getTitle();
            }

            String diaryId = "telrelia://diary/view/" + item.getId();
            // Diaries carry no separate description, so the title is sent in both places.
            String description = title;
            sendCustomMessage(title, imgUri, diaryId, "diary", description,this.uid);
            // The dialog is shown after the send has started and only for diaries; the send
            // callbacks hide it.
            showProgressDialog("正在发送");
        }//钓场
        else if (view.getTag() instanceof FavoritePondResultDataItem) {
            FavoritePondResultDataItem item = (FavoritePondResultDataItem) view.getTag();
            String title = item.getPondname();
            String pondId = "telrelia://pond/view/" + item.getPondid();
            String descriptionStr = item.getAddress();
            // Ponds send an empty image and use the address as the description.
            sendCustomMessage(title, "", pondId, "pond", descriptionStr,this.uid);

        }//资讯
        else if (view.getTag() instanceof CollcetNewsItemObj) {
            CollcetNewsItemObj item = (CollcetNewsItemObj) view.getTag();
            String title = item.getTitle();
            String newsId = "telrelia://news/view/" + item.getId();
            String newsDescription = item.getDescription();
            String imageUri = item.getCoverimg()+"";
            sendCustomMessage(title, imageUri, newsId, "news", newsDescription,this.uid);

        }
    }

    private void sendCustomMessage(String title, String imgUri, String id, String messageType, String description,int uid) {
        CustomizeMessage customizeMessage = new CustomizeMessage(title, imgUri, id, messageType, description);
        // Sends to a private conversation keyed by the uid as text. On success the dialog is
        // hidden and the activity finishes. On error a toast is shown and the user stays on the
        // list.
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, uid + "", customizeMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                hideProgressDialog();
                finish();
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                makeToast("发送失败");
                hideProgressDialog();
            }
        });

    }
}
