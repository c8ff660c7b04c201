/*
 * Shared helpers for the IM calls. The check methods return false after reporting an error code
 * through the callback, so callers can simply return. It also generates request ids and negative
 * local message ids, and adapts list callbacks between element types.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.auth.AuthService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class ImUtils {

    private static final Random random = new Random(System.currentTimeMillis());
    private static AtomicInteger requestCounter = new AtomicInteger();

    /**
     * Logs the failure and reports error code 101004 before returning false.
     */
    public static boolean checkLogin(Callback<?> callback) {
        boolean isLogin = AuthService.getInstance().isLogin();
        if (!isLogin) {
            TraceLogger.error("[TAG] Check login", "not login");
            CallbackUtils.onException(callback, "101004", "NOT_LOGIN_ERR");
        }
        return isLogin;
    }

    public static boolean checkOpenIds(Callback<?> callback, List<Long> openIds) {
        boolean result = true;
        // A null or empty list both fail with the parameter error.
        if (openIds == null || openIds.isEmpty()) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR openid is empty");
            result = false;
        }
        return result;
    }

    public static boolean checkMessage(Callback<?> callback, Message message) {
        boolean result = true;
        // A null message passes; only a non-null message that is not a ChatMessage is rejected.
        if (message != null && !(message instanceof ChatMessage)) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR message must build from Conversation");
            result = false;
        }
        return result;

    }

    /**
     * Synchronized so that the reset and the increment happen together for each caller; the id is
     * the encoded current time followed by the encoded counter.
     */
    public synchronized static String generateId() {
        // 计数器到达238328后归零
        requestCounter.compareAndSet(238328, 0);
        return IdEncoder.encode(System.currentTimeMillis()) + IdEncoder.encode(requestCounter.incrementAndGet());
    }

    public static long generateLocalMid() {
        // The id is negative whenever the clock is positive. For example, time 5000 and random 42
        // give -5000042, which isInvalidMid reports as invalid.
        return -(System.currentTimeMillis() * 1000 + random.nextInt(1000));
    }

    public static boolean isInvalidMid(long mid) {
        // Zero and every negative id count as invalid.
        return !(mid > 0);
    }

    /**
     * Passes List<S> results to a Callback<List<T>> by copying them into one reused list. The same
     * instance is cleared on the next delivery, so a listener must copy it to keep the contents.
     */
    public static class ListCallbackAdapter<S extends T, T> implements Callback<List<S>> {

        private Callback<List<T>> mCallback;
        private List<T> cachedList;

        public ListCallbackAdapter(Callback<List<T>> callback) {
            mCallback = callback;
        }

        public void deliverProgress(List<S> data, int progress) {
            if (mCallback != null) {
                if (cachedList == null) {
                    cachedList = new ArrayList<>();
                }
                cachedList.clear();
                // Null data delivers an empty list, never null.
                if (data != null) {
                    cachedList.addAll(data);
                }
                mCallback.onProgress(cachedList, progress);
            }
        }

        public void deliverSuccess(List<S> data) {
            if (mCallback != null) {
                if (cachedList == null) {
                    cachedList = new ArrayList<>();
                }
                cachedList.clear();
                if (data != null) {
                    cachedList.addAll(data);
                }
                mCallback.onSuccess(cachedList);
            }
        }

        @Override
        public void onProgress(List<S> data, int progress) {
            deliverProgress(data, progress);
        }

        @Override
        public void onSuccess(List<S> data) {
            deliverSuccess(data);
        }

        @Override
        public void onException(String code, String reason) {
            if (mCallback != null) {
                mCallback.onException(code, reason);
            }
        }
    }

}
