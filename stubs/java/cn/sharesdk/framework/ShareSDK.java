// Stand-in for ShareSDK's ShareSDK: the in-memory share service needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
