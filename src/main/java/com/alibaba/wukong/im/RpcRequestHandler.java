/*
 * Base RPC handler that passes a server result or error to a Callback once, after converting the
 * result with convertDo. Each instance adds the default header and timeout filter. It can also add
 * a local timer that reports 408 if no reply comes in time. Errors are logged with the request
 * URL, and getMid attaches a message id on demand.
 */
package com.alibaba.wukong.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.laiwang.idl.client.BaseRequestHandler;
import com.laiwang.idl.client.RequestContext;
import com.laiwang.idl.client.RequestFilter;
import com.laiwang.idl.service.ResultError;
import com.laiwang.protocol.core.Constants;
import com.laiwang.protocol.core.MessageID;
import com.laiwang.protocol.core.Request;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RpcRequestHandler<T, V> extends BaseRequestHandler<T> {

    /**
     * Shared main-looper handler that runs and cancels the local timeout runnables.
     */
    protected static Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected String mid;
    protected Callback<V> mListener;
    private Runnable mRunnable;
    /**
     * Whichever of success, exception or local timeout comes first sets this, so the listener is
     * called at most once.
     */
    private final AtomicBoolean mAnswered = new AtomicBoolean();

    public RpcRequestHandler(Callback<V> listener) {
        this(listener, 0);
    }

    /**
     * A localTimeout of zero or less adds no local timer; the default filter is added in every
     * case.
     */
    public RpcRequestHandler(Callback<V> listener, final long localTimeout) {
        mListener = listener;
        addBeforeFiler(DefaultRequestFilter.getInstance());
        if (localTimeout > 0) {
            // 本地超时：请求发出后到时未返回则回调408
            addBeforeFiler(new RequestFilter() {
                @Override
                public void filter(RequestContext context) {
                    // The timer starts when the filter runs, as the request is being built, not
                    // when the handler is constructed.
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // A server reply that arrives after this no longer reaches the listener.
                            onException(Constants.Status.REQUEST_TIMEOUT.code + "", "REQUEST_TIMEOUT_ERR");
                        }
                    };
                    mMainHandler.postDelayed(mRunnable, localTimeout);
                }
            });
        }
    }

    public abstract V convertDo(T t);

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(T data) {
        // Cancels a pending local timeout so it cannot report 408 after a reply.
        mMainHandler.removeCallbacks(mRunnable);
        if (mListener != null && !mAnswered.getAndSet(true)) {
            mListener.onSuccess(convertDo(data));
        }
    }

    @Override
    public void onException(String code, String reason) {
        mMainHandler.removeCallbacks(mRunnable);
        if (mListener != null && !mAnswered.getAndSet(true)) {
            mListener.onException(code, reason);
        }
        // Logging runs even when the listener was already answered, so a late server error still
        // shows up in the trace.
        Request.Builder builder = getRequestBuilder();
        if (builder != null) {
            String url = builder.url();
            TraceLogger.error("[TAG] " + url, "[Rpc] " + url + " err " + code + " " + reason);
        }
    }

    @Override
    public void caught(ResultError r, Throwable cause) {
        if (r != null) {
            onException(r.code, r.reason);
        } else {
            // A missing ResultError passes null for both the code and the reason.
            onException(null, null);
        }
    }

    public String getMid() {
        // Created only once; later calls return the same id, which put also stores in the handler.
        if (TextUtils.isEmpty(mid)) {
            mid = MessageID.genMid();
            put("mid", mid);
        }
        return mid;
    }
}
