// Stand-in for the Easemob chat SDK's EMChatManager: an in-memory chat server that keeps accounts,
// the logged-in user and each account's conversations; a sent message joins the conversation of
// both its sender and its receipt. Callbacks run on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private final Map<String, Map<String, EMConversation>> conversations = new ConcurrentHashMap<String, Map<String, EMConversation>>();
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

    /** The logged-in account's conversation with userName. */
    public EMConversation getConversation(String userName) {
        return conversation(currentUser, userName);
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        message.from = currentUser;
        conversation(message.from, message.to).messages.add(message);
        conversation(message.to, message.from).messages.add(message);
        callback.onSuccess();
    }

    private synchronized EMConversation conversation(String owner, String peer) {
        Map<String, EMConversation> own = conversations.get(owner);
        if (own == null) {
            own = new ConcurrentHashMap<String, EMConversation>();
            conversations.put(owner, own);
        }
        EMConversation c = own.get(peer);
        if (c == null) {
            c = new EMConversation();
            own.put(peer, c);
        }
        return c;
    }
}
