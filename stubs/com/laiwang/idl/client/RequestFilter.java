// Stand-in for the protocol framework's request filter: runs on a request before it is sent.
package com.laiwang.idl.client;

public interface RequestFilter {
    void filter(RequestContext context);
}
