// Stand-in for ShareSDK's Platform: a share target known by its name, with the share's parameters.
package cn.sharesdk.framework;

import android.content.Context;

public class Platform {
    public static class ShareParams {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private final Context context;
    private final String name;

    public Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }
}
