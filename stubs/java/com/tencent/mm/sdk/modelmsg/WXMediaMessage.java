// Stand-in for the WeChat SDK's WXMediaMessage: a message with title, description and content.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;

    public WXMediaMessage(WXTextObject mediaObject) {
    }
}
