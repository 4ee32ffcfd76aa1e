// Stand-in for the Easemob chat SDK's EMChatConfig: the storage URL that relative file URLs are
// resolved against (storageUrl; null: file URLs are absolute).
package com.easemob.chat;

public class EMChatConfig {
    private static final EMChatConfig instance = new EMChatConfig();
    public String storageUrl;

    public static EMChatConfig getInstance() {
        return instance;
    }

    public String getStorageUrl() {
        return storageUrl;
    }
}
