/*
 * Receiver of message events: additions tagged NORMAL or RECONNECT, and changes.
 */
package com.alibaba.wukong.im;

import java.util.List;

public interface MessageListener {

    void onAdded(List<Message> messages, DataType type);

    void onChanged(List<Message> messages);

    enum DataType {
        NORMAL, RECONNECT
    }
}
