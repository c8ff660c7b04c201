/*
 * Static helpers that pass an outcome on to a Callback only when one was supplied, so callers can
 * pass null to mean they do not need the result.
 */
package com.alibaba.wukong;

public class CallbackUtils {

    /**
     * A null callback makes this a no-op, so the failure is then dropped without trace.
     */
    public static void onException(Callback<?> callback, String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }

    public static <T> void onSuccess(Callback<T> callback, T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
