// Stand-in for the old WeChat share SDK: the base of all requests.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
