/*
 * Sends a request that marks the given message ids as read, with no result beyond success or
 * failure.
 */
package com.alibaba.wukong.idl.im.client;

import com.laiwang.idl.client.BaseRequestHandler;

import java.util.List;

public interface IDLMessageStatusService {
    void updateToRead(List<Long> mids, BaseRequestHandler<Void> handler);
}
