// Stand-in for the Youzan shop SDK (com.youzan.sdk.web.plugin): the shop's WebViewClient; it handles
// no urls itself (plain WebViewClient behaviour).
package com.youzan.sdk.web.plugin;

import android.webkit.WebViewClient;

public class YouzanWebClient extends WebViewClient {
}
