/*
 * Adds a fixed "dt" header and a 20-second timeout to each request it filters. RpcRequestHandler
 * installs this single shared instance as its first before-filter.
 */
package com.alibaba.wukong.im;

import com.laiwang.idl.client.RequestContext;
import com.laiwang.idl.client.RequestFilter;

public class DefaultRequestFilter implements RequestFilter {

    private static DefaultRequestFilter instance;

    private DefaultRequestFilter() {

    }

    public static DefaultRequestFilter getInstance() {
        if (instance == null) {
            instance = new DefaultRequestFilter();
        }
        return instance;
    }

    @Override
    public void filter(RequestContext context) {
        context.getRequestBuilder().header("dt", "p");
        // 20 * 1000 = 20000 ms.
        context.getRequestBuilder().timeout(20 * 1000);
    }
}
