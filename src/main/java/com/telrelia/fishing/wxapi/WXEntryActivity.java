package com.telrelia.fishing.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telrelia.thirdparty.ThirdParty;

/**
 * WeChat's callback screen: WeChat hands its answer to a login request back here. A login answer
 * (state weixin_login) goes on to exchange its code for the WeChat login; the screen shows nothing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && ThirdParty.WEIXIN_LOGIN_STATE.equals(((SendAuth.Resp) resp).state)) {
            ThirdParty.requestWeixinUserInfo(this, (SendAuth.Resp) resp);
        }
    }
}
