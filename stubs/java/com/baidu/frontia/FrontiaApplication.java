// Stand-in for the Baidu Frontia SDK's FrontiaApplication: nothing to set up here.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {
    public static void initFrontiaApplication(Context context) {
    }
}
