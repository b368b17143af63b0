// Stand-in for Umeng feedback's FeedbackAgent: one conversation kept in memory for the whole process.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private static final Conversation defaultConversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    /** The stand-in has no feedback screen, so nothing opens. */
    public void startFeedbackActivity() {
    }

    public Conversation getDefaultConversation() {
        return defaultConversation;
    }
}
