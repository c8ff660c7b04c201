// Stand-in for the protocol framework's upload errors: a status with its code and reason.
package com.laiwang.protocol.upload;

public final class ErrorMsg {

    private ErrorMsg() {
    }

    public enum EStatus {
        NETWORK_BROKEN(1001, "network broken"),
        REQUEST_TIMEOUT(408, "request timeout"),
        FILE_NOT_FOUND(404, "file not found or empty"),
        NOT_LOGIN(101004, "upload refused: not signed in"),
        TOO_LARGE(413, "upload refused: file too large"),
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

        static EStatus of(String code) {
            for (EStatus s : values()) {
                if ((s.code + "").equals(code)) {
                    return s;
                }
            }
            return UPLOAD_FAILED;
        }
    }
}
