// Stand-in for Umeng feedback's Reply: one message of a conversation.
package com.umeng.fb.model;

public class Reply {
    public final String content;

    Reply(String content) {
        this.content = content;
    }
}
