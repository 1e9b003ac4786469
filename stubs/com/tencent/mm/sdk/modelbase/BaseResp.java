// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): base of the responses WeChat sends back.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 成功，-1 失败，-2 用户取消 */
    public int errCode;
    public String errStr;

    public abstract int getType();
}
