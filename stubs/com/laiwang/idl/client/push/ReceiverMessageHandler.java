// Stand-in for the protocol framework's push receiver: one handler per push topic, acked by the receiver.
package com.laiwang.idl.client.push;

public abstract class ReceiverMessageHandler<T> {

    private final String topic;
    private final Class<T> type;

    public ReceiverMessageHandler(String topic, Class<T> type) {
        this.topic = topic;
        this.type = type;
    }

    public String getTopic() {
        return topic;
    }

    public Class<T> getType() {
        return type;
    }

    public abstract void onReceived(T model, AckCallback ackCallback);

    public interface AckCallback {
        String getMid();

        void success();

        void failed(String reason);
    }
}
