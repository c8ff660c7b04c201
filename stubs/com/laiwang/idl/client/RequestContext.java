// Stand-in for the protocol framework's filter context: the request being built.
package com.laiwang.idl.client;

import com.laiwang.protocol.core.Request;

public class RequestContext {
    private final Request.Builder builder;

    public RequestContext(Request.Builder builder) {
        this.builder = builder;
    }

    public Request.Builder getRequestBuilder() {
        return builder;
    }
}
