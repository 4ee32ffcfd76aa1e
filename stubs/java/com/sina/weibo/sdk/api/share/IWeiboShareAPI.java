// Stand-in for the Sina Weibo SDK's IWeiboShareAPI: the share API made by WeiboShareSDK.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean checkEnvironment(boolean showDownloadDialog);

    /** Takes the request; returns true. */
    boolean sendRequest(Object request);

    /**
     * Calls onResponse when the intent carries a share result (extras WeiboShareSDK.EXTRA_ERRCODE
     * and EXTRA_ERRMSG); returns whether it did.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
