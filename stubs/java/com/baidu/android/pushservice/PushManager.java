// Stand-in for the Baidu push SDK's PushManager: records that push was started and with which
// api key (startWorkCount, apiKey), and does nothing else.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static int startWorkCount;
    public static String apiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        startWorkCount++;
        PushManager.apiKey = apiKey;
    }
}
