/*
 * A RelativeLayout that inflates the comment_child layout into itself and exposes the avatar,
 * name, time and content views as public fields for callers to fill in.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.UserHeaderView;

public class CommentChildItem extends RelativeLayout {
    
    public UserHeaderView img;
    public TextView name;
    public TextView time;
    public TextView content;

    /**
     * Delegates with null attributes so code-created and XML-inflated instances run the same
     * inflation.
     */
    public CommentChildItem(Context context) {
        this(context, null);
    }

    public CommentChildItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.comment_child, this);
        // The name field is bound to the view with id user.
        name = (TextView) findViewById(R.id.user);
        time = (TextView) findViewById(R.id.time);
        img = (UserHeaderView) findViewById(R.id.img);
        content = (TextView) findViewById(R.id.content);
    }
}
