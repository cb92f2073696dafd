// Stand-in for the Youzan shop SDK (com.youzan.sdk.web.bridge): the page environment passed to events.
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
