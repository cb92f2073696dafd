// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase): base of WeChat's answers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
