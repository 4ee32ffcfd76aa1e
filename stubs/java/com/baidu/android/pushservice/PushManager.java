// Stand-in for the Baidu push SDK's PushManager: starting push does nothing here.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
