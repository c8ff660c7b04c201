// Stand-in for the protocol framework's message id maker: a unique id per request or push.
package com.laiwang.protocol.core;

import java.util.concurrent.atomic.AtomicLong;

public final class MessageID {

    private static final AtomicLong counter = new AtomicLong();

    private MessageID() {
    }

    public static String genMid() {
        return Long.toString(System.currentTimeMillis(), 36) + "." + counter.incrementAndGet();
    }
}
