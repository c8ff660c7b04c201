/*
 * Turns pushed typing models into onTyping calls for each registered listener, converting the raw
 * command and type codes to Conversation enums. Each typing entry goes to every listener before
 * the next entry is handled, synchronously on the caller's thread.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.typing.models.DeliveryTypingModel;
import com.alibaba.wukong.idl.typing.models.TypingModel;
import com.alibaba.wukong.im.utils.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TypingDispatcher {

    /**
     * Copy-on-write, so listeners can change mid-dispatch; add does not reject duplicates, so a
     * listener added twice is called twice.
     */
    private static final List<TypingListener> sListeners = new CopyOnWriteArrayList<TypingListener>();

    public static void addListener(TypingListener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(TypingListener listener) {
        sListeners.remove(listener);
    }

    public static void dispatch(DeliveryTypingModel model) {
        // A null model or a null list means there is nothing to dispatch.
        if (model == null || model.typingModels == null) {
            return;
        }
        for (TypingModel typing : model.typingModels) {
            // Null entries in the list are skipped.
            if (typing == null) {
                continue;
            }
            for (TypingListener listener : sListeners) {
                // Null codes become 0 before fromValue maps them to enums.
                listener.onTyping(typing.conversationId,
                        Conversation.TypingCommand.fromValue(Utils.intValue(typing.command)),
                        Conversation.TypingType.fromValue(Utils.intValue(typing.type)));
            }
        }
    }

    public interface TypingListener {
        void onTyping(String conversationId, Conversation.TypingCommand command, Conversation.TypingType type);
    }
}
