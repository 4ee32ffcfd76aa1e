// Stand-in for the Easemob chat SDK's EMChatConfig: the in-memory chat server has no file storage of
// its own, so its storage URL is null and file messages carry absolute URLs.
package com.easemob.chat;

public class EMChatConfig {
    private static final EMChatConfig instance = new EMChatConfig();

    public static EMChatConfig getInstance() {
        return instance;
    }

    public String getStorageUrl() {
        return null;
    }
}
