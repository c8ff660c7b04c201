/*
 * Singleton filter applied before each sync request. It adds the header "dt" with value "p", then
 * picks the timeout from SyncClient's connection flag: 20 000 ms when connected, 100 ms otherwise,
 * so calls made while disconnected fail almost at once.
 */
package com.alibaba.wukong.sync;

import com.laiwang.idl.client.RequestContext;
import com.laiwang.idl.client.RequestFilter;
import com.laiwang.protocol.core.Request;

public class SyncRequestFilter implements RequestFilter {

    private SyncRequestFilter() {
    }

    public static SyncRequestFilter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void filter(RequestContext context) {
        Request.Builder builder = context.getRequestBuilder();
        builder.header("dt", "p");

        // short timeout while the connection is down
        if (SyncClient.getInstance().isConnected()) {
            builder.timeout(20 * 1000);
        } else {
            builder.timeout(100);
        }
    }

    static class SingletonHolder {
        public static SyncRequestFilter INSTANCE = new SyncRequestFilter();
    }
}
