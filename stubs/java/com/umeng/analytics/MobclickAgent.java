// Stand-in for the Umeng analytics SDK's MobclickAgent: records page events in events
// ("onPageStart <page>", "onPageEnd <page>") and sends nothing.
package com.umeng.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onPageStart(String page) {
        events.add("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        events.add("onPageEnd " + page);
    }
}
