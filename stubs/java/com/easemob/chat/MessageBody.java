// Stand-in for the Easemob chat SDK's MessageBody: what a chat message carries (a text or a file).
package com.easemob.chat;

public abstract class MessageBody {
}
