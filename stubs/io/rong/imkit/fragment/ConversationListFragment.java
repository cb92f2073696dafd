// Stand-in for the RongCloud IM kit (io.rong.imkit.fragment): the conversation list. With no chat server it shows an
// empty list; setUri keeps the uri.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ConversationListFragment extends Fragment {

    private Uri uri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ListView(getActivity());
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
