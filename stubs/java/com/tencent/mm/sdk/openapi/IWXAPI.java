// Stand-in for the WeChat SDK's IWXAPI: the API made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    /** Takes the message; returns true. */
    boolean sendReq(SendMessageToWX.Req req);
}
