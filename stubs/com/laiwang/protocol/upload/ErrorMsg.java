// Stand-in for the protocol framework's upload errors: a status with its code and reason.
package com.laiwang.protocol.upload;

public final class ErrorMsg {

    private ErrorMsg() {
    }

    public enum EStatus {
        NETWORK_BROKEN(1001, "network broken"),
        UPLOAD_FAILED(500, "upload failed");

        private final int code;
        private final String reason;

        EStatus(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public int code() {
            return code;
        }

        public String reason() {
            return reason;
        }
    }
}
