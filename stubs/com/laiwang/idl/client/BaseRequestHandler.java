// Stand-in for the protocol framework's RPC handler: before-filters, request values, and the answer.
package com.laiwang.idl.client;

import com.laiwang.idl.service.ResultError;
import com.laiwang.protocol.core.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRequestHandler<T> {

    private final List<RequestFilter> beforeFilters = new ArrayList<RequestFilter>();
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private volatile Request.Builder requestBuilder;

    public void addBeforeFiler(RequestFilter filter) {
        beforeFilters.add(filter);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public Request.Builder getRequestBuilder() {
        return requestBuilder;
    }

    public abstract void onSuccess(T data);

    public void onException(String code, String reason) {
    }

    public abstract void caught(ResultError error, Throwable cause);

    Request prepare(Request.Builder builder) {
        requestBuilder = builder;
        for (Map.Entry<String, String> e : values.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        RequestContext context = new RequestContext(builder);
        for (RequestFilter filter : beforeFilters) {
            filter.filter(context);
        }
        return builder.build();
    }
}
