// Stand-in for the protocol framework's constants: the transport's own status codes.
package com.laiwang.protocol.core;

public final class Constants {

    private Constants() {
    }

    public enum Status {
        REQUEST_TIMEOUT(408),
        NETWORK_BROKEN(1001),
        UNKNOWN(500);

        public final int code;

        Status(int code) {
            this.code = code;
        }
    }
}
