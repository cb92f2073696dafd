// Stand-in for the Youzan shop SDK (com.youzan.sdk.web.event): called when a page asks for the user.
package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class UserInfoEvent {

    public abstract void call(IBridgeEnv env);
}
