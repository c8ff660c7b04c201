// Stand-in for the protocol framework's request: url, headers, payload and timeout.
package com.laiwang.protocol.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    private final String url;
    private final Map<String, String> headers;
    private final byte[] payload;
    private final long timeout;

    Request(Builder b) {
        url = b.url;
        headers = new LinkedHashMap<String, String>(b.headers);
        payload = b.payload;
        timeout = b.timeout;
    }

    public String url() {
        return url;
    }

    public byte[] payload() {
        return payload;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public long timeout() {
        return timeout;
    }

    public static class Builder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private byte[] payload;
        private long timeout = 20 * 1000;

        public Builder(String url) {
            this.url = url;
        }

        public String url() {
            return url;
        }

        public Builder header(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder timeout(long millis) {
            timeout = millis;
            return this;
        }

        public Builder payload(byte[] data) {
            payload = data;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
