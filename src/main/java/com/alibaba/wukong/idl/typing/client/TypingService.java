/*
 * Sends a typing notice described by a TypingModel; the handler learns only success or failure.
 */
package com.alibaba.wukong.idl.typing.client;

import com.alibaba.wukong.idl.typing.models.TypingModel;
import com.laiwang.idl.client.BaseRequestHandler;

public interface TypingService {
    void send(TypingModel typing, BaseRequestHandler<Void> handler);
}
