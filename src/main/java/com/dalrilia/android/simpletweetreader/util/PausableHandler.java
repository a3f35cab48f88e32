/*
 * A Handler that can be paused: while it is paused, the messages the subclass accepts through
 * shouldQueue are copied into a queue and the others are dropped. resume then sends the queued
 * messages again in arrival order so that onMessage handles them.
 */
package com.dalrilia.android.simpletweetreader.util;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

public abstract class PausableHandler extends Handler {
    final Vector<Message> queue = new Vector<Message>();
    private boolean paused;

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
        while (queue.size() > 0) {
            Message msg = queue.elementAt(0);
            queue.removeElementAt(0);
            sendMessage(msg);
        }
    }

    @Override public final void handleMessage(Message msg) {
        if (paused) {
            if (shouldQueue(msg)) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns.
                Message toQueue = new Message();
                toQueue.copyFrom(msg);

                queue.add(toQueue);
            }
        } else {
            onMessage(msg);
        }
    }

    protected abstract void onMessage(Message msg);
    protected abstract boolean shouldQueue(Message msg);
}
