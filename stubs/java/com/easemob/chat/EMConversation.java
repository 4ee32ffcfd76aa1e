// Stand-in for the Easemob chat SDK's EMConversation: the messages between two accounts, oldest first.
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {
    final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();

    public List<EMMessage> getAllMessages() {
        return messages;
    }
}
