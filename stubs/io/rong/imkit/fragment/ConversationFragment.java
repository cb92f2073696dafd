// Stand-in for the RongCloud IM kit (io.rong.imkit.fragment): one private conversation (the uri's
// targetId), a plain list of its messages (sender, then the registered template's view or the text),
// a row of the input plugins registered for private chats (RongIM.resetInputExtensionProvider) and
// a text input with a send button. While it is on screen the conversation counts as read. A tap on
// a message goes to the app's ConversationBehaviorListener, and unless that takes it, to the
// message's template.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    private String targetId;
    private ArrayAdapter<Message> adapter;
    private LinearLayout plugins;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        plugins = new LinearLayout(context);
        root.addView(plugins);
        LinearLayout inputRow = new LinearLayout(context);
        final EditText input = new EditText(context);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        inputRow.addView(send);
        root.addView(inputRow);

        adapter = new ArrayAdapter<Message>(context, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(position, getItem(position));
            }
        };
        list.setAdapter(adapter);
        // Only taps are handled. A long press never reaches the template's onItemLongClick here,
        // unlike RongCloud's conversation screen, which passes it on.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = adapter.getItem(position);
                RongIM.ConversationBehaviorListener listener = RongIM.conversationBehaviorListener();
                if (listener != null && listener.onMessageClick(getActivity(), view, m)) {
                    return;
                }
                IContainerItemProvider.MessageProvider template = RongIM.templateFor(m.getContent());
                if (template != null) {
                    template.onItemClick(((ViewGroup) view).getChildAt(1), position, m.getContent(), new UIMessage(m));
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().length() == 0 || targetId == null) {
                    return;
                }
                RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
                        new TextMessage(text), null, null, new RongIMClient.SendMessageCallback() {
                            @Override
                            public void onSuccess(Integer messageId) {
                                input.setText("");
                            }

                            @Override
                            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                            }
                        });
            }
        });
        RongIM.addObserver(refresh);
        show();
        return root;
    }

    @SuppressWarnings("unchecked")
    private View row(int position, Message m) {
        Context context = getActivity();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(20, 12, 20, 12);
        TextView sender = new TextView(context);
        UserInfo user = RongIM.userInfo(m.getSenderUserId());
        sender.setText(user != null && user.getName() != null ? user.getName() : m.getSenderUserId());
        row.addView(sender);
        IContainerItemProvider.MessageProvider template = RongIM.templateFor(m.getContent());
        if (template != null) {
            View content = template.newView(context, row);
            template.bindView(content, position, m.getContent(), new UIMessage(m));
            row.addView(content);
        } else {
            TextView text = new TextView(context);
            text.setText(RongIM.summaryOf(m.getContent()));
            row.addView(text);
        }
        return row;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().setOpenConversation(targetId);
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().setOpenConversation(null);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        RongIM.removeObserver(refresh);
        super.onDestroyView();
    }

    public void setUri(Uri uri) {
        // Only targetId is read from the uri, so the conversation is always private here.
        // RongCloud's fragment takes the conversation type from the uri path.
        targetId = uri.getQueryParameter("targetId");
        if (isResumed()) {
            RongIMClient.getInstance().setOpenConversation(targetId);
        }
        show();
    }

    private void show() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        adapter.addAll(RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId));
        plugins.removeAllViews();
        InputProvider.ExtendProvider[] providers = RongIM.extendProviders(Conversation.ConversationType.PRIVATE);
        if (providers == null) {
            return;
        }
        for (final InputProvider.ExtendProvider provider : providers) {
            Button button = new Button(getActivity());
            button.setText(provider.obtainPluginTitle(getActivity()));
            Drawable icon = provider.obtainPluginDrawable(getActivity());
            if (icon != null) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.setCurrentTargetId(targetId);
                    provider.onPluginClick(v);
                }
            });
            plugins.addView(button);
        }
    }
}
