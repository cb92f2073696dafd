// Stand-in for the RongCloud IM kit (io.rong.imkit.fragment): the conversation list, a plain list of
// the connected user's conversations (most recent first), each row with the peer's name, the
// latest message and the unread count; it shows once setUri was called and follows every change.
// A tap goes to the app's ConversationListBehaviorListener.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {

    private Uri uri;
    private ArrayAdapter<Conversation> adapter;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<Conversation>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Conversation c = getItem(position);
                UserInfo user = RongIM.userInfo(c.getTargetId());
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(20, 16, 20, 16);
                TextView name = new TextView(getContext());
                name.setText(user != null && user.getName() != null ? user.getName() : c.getTargetId());
                row.addView(name);
                TextView latest = new TextView(getContext());
                latest.setText(c.getLatestMessage() == null ? "" : RongIM.summaryOf(c.getLatestMessage().getContent()));
                row.addView(latest);
                if (c.getUnreadMessageCount() > 0) {
                    TextView unread = new TextView(getContext());
                    unread.setText(String.valueOf(c.getUnreadMessageCount()));
                    row.addView(unread);
                }
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = RongIM.conversationListBehaviorListener();
                if (listener != null) {
                    listener.onConversationClick(getActivity(), view, new UIConversation(adapter.getItem(position).getTargetId()));
                }
            }
        });
        RongIM.addObserver(refresh);
        show();
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIM.removeObserver(refresh);
        super.onDestroyView();
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        show();
    }

    private void show() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        if (uri != null) {
            // Any uri lists every conversation of the connected user. RongCloud's list reads from
            // the uri's query parameters which conversation types to show and whether to gather
            // them into one row.
            adapter.addAll(RongIMClient.getInstance().getConversationList());
        }
    }
}
