// Stand-in for the protocol framework's RPC error: the code and reason a call failed with.
package com.laiwang.idl.service;

public class ResultError {
    public String code;
    public String reason;

    public ResultError(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}
