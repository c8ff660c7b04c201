/*
 * Request filter that sets the request timeout: the given milliseconds if positive, otherwise
 * 20000 ms.
 */
package com.alibaba.wukong.im;

import com.laiwang.idl.client.RequestContext;
import com.laiwang.idl.client.RequestFilter;

public class TimeoutRequestFilter implements RequestFilter {

    private long timeout = 20 * 1000;

    public TimeoutRequestFilter(long timeoutMillis) {
        // Zero or a negative value keeps the default.
        if (timeoutMillis > 0) {
            timeout = timeoutMillis;
        }
    }

    @Override
    public void filter(RequestContext context) {
        context.getRequestBuilder().timeout(timeout);
    }
}
