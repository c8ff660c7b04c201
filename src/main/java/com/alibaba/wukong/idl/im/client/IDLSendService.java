/*
 * Sends a new message or forwards one to the server. Both calls return a SendResultModel to the
 * handler, so callers treat a send and a forward the same way when the result comes back.
 */
package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.ForwardMessageModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.laiwang.idl.client.BaseRequestHandler;

public interface IDLSendService {
    void send(SendMessageModel message, BaseRequestHandler<SendResultModel> handler);

    void forward(ForwardMessageModel message, BaseRequestHandler<SendResultModel> handler);
}
