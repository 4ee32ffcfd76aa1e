// Stand-in for ShareSDK's OnekeyShare: show() shares at once to the set platform (else the first,
// Wechat) and reports completion to the callback. The last share shown is kept in OnekeyShare.last.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class OnekeyShare {
    /** The last share shown, for reading back. */
    public static volatile OnekeyShare last;
    private String title, text, platform = Wechat.NAME;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public String getTitle() {
        return title;
    }

    /** The text shared, after the customize callback. */
    public String getText() {
        return text;
    }

    public String getPlatform() {
        return platform;
    }

    public void show(Context context) {
        Platform p = new Platform(context, platform);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(text);
        if (customizeCallback != null) {
            customizeCallback.onShare(p, params);
        }
        text = params.getText();
        last = this;
        if (callback != null) {
            callback.onComplete(p, 9, new HashMap<String, Object>()); // 9: the share action
        }
    }
}
