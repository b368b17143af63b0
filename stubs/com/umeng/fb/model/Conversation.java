// Stand-in for Umeng feedback's Conversation: keeps the user's replies in memory. sync answers on the main
// thread, after the call returns, with the replies not sent before (now marked sent); no developer ever replies.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<Reply>();
    private int sent;

    public void addUserReply(String text) {
        replies.add(new Reply(text));
    }

    public void sync(final SyncListener listener) {
        final List<Reply> sending = new ArrayList<Reply>(replies.subList(sent, replies.size()));
        sent = replies.size();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sending);
                listener.onReceiveDevReply(new ArrayList<Reply>());
            }
        });
    }
}
