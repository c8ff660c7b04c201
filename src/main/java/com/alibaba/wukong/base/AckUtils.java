/*
 * Null-tolerant helpers for answering a push with success or failure; when no AckCallback was
 * supplied they do nothing.
 */
package com.alibaba.wukong.base;

import com.laiwang.idl.client.push.ReceiverMessageHandler.AckCallback;

public class AckUtils {

    public static void ackSuccess(AckCallback ackCallback) {
        if (ackCallback != null) {
            ackCallback.success();
        }
    }

    public static void ackFailed(AckCallback ackCallback, String reason) {
        if (ackCallback != null) {
            ackCallback.failed(reason);
        }
    }
}
