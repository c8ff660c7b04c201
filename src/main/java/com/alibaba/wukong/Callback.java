/*
 * Receives the outcome of an asynchronous operation: a result, a failure code and reason, or a
 * progress report.
 */
package com.alibaba.wukong;

public interface Callback<T> {

    void onSuccess(T data);

    void onException(String code, String reason);

    void onProgress(T data, int progress);
}
