/*
 * Static fan-out of message events to registered MessageListener objects: added messages go to
 * onAdded with a data type, updated ones to onChanged. Delivery runs synchronously on the calling
 * thread, in registration order.
 */
package com.alibaba.wukong.im;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageDispatcher {

    /**
     * Copy-on-write, so listeners can be added or removed during a dispatch.
     */
    private static final List<MessageListener> sListeners = new CopyOnWriteArrayList<MessageListener>();

    public static void addListener(MessageListener listener) {
        // Null is dropped here, so the dispatch loops never meet a null listener.
        if (listener != null) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(MessageListener listener) {
        sListeners.remove(listener);
    }

    public static void dispatchMessage(ChatMessage message) {
        // Wraps one message as a NORMAL batch; the ArrayList copy gives listeners a list typed as
        // Message.
        dispatch(new ArrayList<Message>(Collections.singletonList(message)), MessageListener.DataType.NORMAL);
    }

    public static void dispatch(List<Message> messages, MessageListener.DataType type) {
        for (MessageListener listener : sListeners) {
            listener.onAdded(messages, type);
        }
    }

    public static void dispatchChanged(List<Message> messages) {
        for (MessageListener listener : sListeners) {
            listener.onChanged(messages);
        }
    }
}
