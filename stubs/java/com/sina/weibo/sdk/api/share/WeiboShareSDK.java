// Stand-in for the Sina Weibo SDK's WeiboShareSDK: an in-memory share service that takes requests;
// a result comes back as an intent with EXTRA_ERRCODE (and EXTRA_ERRMSG).
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static final String EXTRA_ERRCODE = "weibo.errCode", EXTRA_ERRMSG = "weibo.errMsg";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        // registerApp, checkEnvironment and sendRequest just return true here, while the Weibo SDK
        // works with the installed Weibo client.
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean checkEnvironment(boolean showDownloadDialog) {
                return true;
            }

            @Override
            public boolean sendRequest(Object request) {
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
                resp.errMsg = intent.getStringExtra(EXTRA_ERRMSG);
                handler.onResponse(resp);
                return true;
            }
        };
    }
}
