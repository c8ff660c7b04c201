/*
 * Reports to the server the status the app has switched to, as a nullable Integer code.
 */
package com.alibaba.wukong.idl.trace.client;

import com.laiwang.idl.client.BaseRequestHandler;

public interface AppStatusService {

    void switchTo(Integer status, BaseRequestHandler<Void> handler);
}
