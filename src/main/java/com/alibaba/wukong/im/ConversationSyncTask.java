/*
 * The task runs in two steps, both on the executor it was given. start queues onExecuteRpc there,
 * and the RPC's outcome is wrapped in a Result. finish then queues a second task that passes the
 * Result through afterRpc and hands the possibly changed result to the callback. With a
 * single-thread executor such as the account one, afterRpc and the callback never run at the same
 * time as other queued account work. Progress reports are ignored, and a null callback means
 * afterRpc still runs but no one is told.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.util.concurrent.Executor;

/**
 * Runs one RPC step on the account executor, then lets afterRpc see its result there, in turn with
 * other account work, and answers the callback.
 */
public abstract class ConversationSyncTask<P, R> {

    private final Callback<? super R> mCallback;
    private final Executor mExecutor;

    public ConversationSyncTask(Callback<? super R> callback, boolean runOnExecutor, Executor executor) {
        mCallback = callback;
        mExecutor = executor;
    }

    public void start() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The parameter passed is always null here, so subclasses cannot rely on receiving
                // one.
                onExecuteRpc(null, new Callback<R>() {
                    @Override
                    public void onSuccess(R data) {
                        finish(new Result(true, data, null, null));
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // A failure goes through afterRpc just like a success, so a subclass can
                        // turn a failure into a success or the reverse.
                        finish(new Result(false, null, code, reason));
                    }

                    @Override
                    public void onProgress(R data, int progress) {
                    }
                });
            }
        });
    }

    public abstract void onExecuteRpc(P param, Callback<R> listener);

    public Result afterRpc(Result result) {
        return result;
    }

    /**
     * Queued rather than run directly, so even when the RPC answers at once inside onExecuteRpc,
     * afterRpc runs only after the current task has finished, and never on the RPC's own thread.
     */
    private void finish(final Result result) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(result);
            }
        });
    }

    private void deliver(Result result) {
        // afterRpc runs before the null-callback check, so its side effects happen whether or not
        // anyone listens.
        Result r = afterRpc(result);
        if (mCallback == null) {
            return;
        }
        if (r.mIsSuccess) {
            mCallback.onSuccess(r.mRpcResult);
        } else {
            mCallback.onException(r.mCode, r.mReason);
        }
    }

    /**
     * An inner class, so each Result uses the R of the task that created it.
     */
    public class Result {
        public boolean mIsSuccess;
        public R mRpcResult;
        public String mCode;
        public String mReason;

        public Result(boolean success, R rpcResult, String code, String reason) {
            mIsSuccess = success;
            mRpcResult = rpcResult;
            mCode = code;
            mReason = reason;
        }
    }
}
