// Stand-in for the Easemob chat SDK's EMMessage: a message with a text or file body, sent by the
// logged-in account to its receipt (EMChatManager.sendMessage sets the sender).
package com.easemob.chat;

public class EMMessage {
    public enum Type {
        TXT, FILE
    }

    private final Type type;
    private MessageBody body;
    String from, to;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }
}
