// Stand-in for the Easemob chat SDK's EMChatManager: an in-memory chat server that keeps accounts
// and the logged-in user (getCurrentUser()). Callbacks run on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Throws code -1015 when the user already exists. */
    public void createAccountOnServer(String userName, String password) throws EaseMobException {
        if (accounts.containsKey(userName)) {
            throw new EaseMobException(-1015, "user already exists");
        }
        accounts.put(userName, password);
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (password.equals(accounts.get(userName))) {
            currentUser = userName;
            callback.onSuccess();
        } else {
            callback.onError(-1005, "invalid username or password");
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }
}
