/*
 * Shows the app version on an about screen, with a button that opens the site in WebViewActivity.
 */
package com.telrelia.fishing.app.contents.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.WebViewActivity;

public class MoreAboutActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(R.layout.activity_about_us);
        setTitleTxt(R.string.about);

        // Only the left title button is shown; the right one is kept invisible.
        mLeftBtn.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.INVISIBLE);

        TextView mysourceTextView = (TextView) findViewById(R.id.versionTextView);
        // The version string comes from Setting.getAppVersion.
        String versionName = Setting.getAppVersion(this);
        mysourceTextView.setText(versionName);
        findViewById(R.id.gotoWebsiteButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoreAboutActivity.this,
                        WebViewActivity.class);
                // WebViewActivity receives the page address under the "com.telrelia.extra_website"
                // extra.
                intent.putExtra("com.telrelia.extra_website",
                        "http://www.angler-site.example/");
                startActivity(intent);
            }
        });

    }
}
