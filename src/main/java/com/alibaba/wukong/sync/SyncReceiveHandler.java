/*
 * Delivers one topic's pushed changes as a typed list. receive keeps only the elements that are
 * instances of the handler's class, so other types and nulls are dropped. It then passes the
 * filtered list to onReceived, which gets an empty list when the data is null.
 */
package com.alibaba.wukong.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the changes of one sync topic.
 */
public abstract class SyncReceiveHandler<T> {

    private final int topic;
    private final Class<T> type;

    public SyncReceiveHandler(int topic, Class<T> type) {
        this.topic = topic;
        this.type = type;
    }

    public int getTopic() {
        return topic;
    }

    public abstract void onReceived(List<T> models);

    void receive(List<?> data) {
        List<T> models = new ArrayList<T>();
        if (data != null) {
            for (Object o : data) {
                if (type.isInstance(o)) {
                    models.add(type.cast(o));
                }
            }
        }
        onReceived(models);
    }
}
