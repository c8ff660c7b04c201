/*
 * Implements the follow service for the current account. Listing and status queries read the local
 * follow cache on the account executor. Follow, unfollow and the full fetch go to the server
 * through the follow RPC client and then write their results into that same cache, so the cache is
 * the state shared between reads and writes. Changes made here, and the full list fetched after a
 * sync onTooLong, are announced through FollowListeners. Each method except listener registration
 * checks login through ImUtils first and does nothing more when the check fails.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.sync.SyncEventListener;

import java.util.ArrayList;
import java.util.List;

public class FollowServiceImpl implements FollowService {

    /**
     * The holder class delays creating the single instance until getInstance is first called, and
     * JVM class initialization makes that creation happen once.
     */
    static class SingletonHolder {
        public static FollowServiceImpl instance = new FollowServiceImpl();

        private SingletonHolder() {
        }
    }

    public static FollowServiceImpl getInstance() {
        return SingletonHolder.instance;
    }

    private FollowServiceImpl() {
    }

    @Override
    public void addFollowListener(FollowListener listener) {
        // Null listeners are ignored instead of being passed on to FollowListeners.
        if (listener != null) {
            FollowListeners.addListener(listener);
        }
    }

    @Override
    public void removeFollowListener(FollowListener listener) {
        if (listener != null) {
            FollowListeners.removeListener(listener);
        }
    }

    @Override
    public void listFollowings(int offset, long tag, int count, Callback<List<Follow>> callback) {
        // Followings and followers come from the same cache query and are told apart only by the
        // status passed down.
        listFollowsByStatus(offset, Follow.FollowStatus.FOLLOWING, count, callback);
    }

    @Override
    public void listFollows(int offset, long tag, int count, Callback<List<Follow>> callback) {
        listFollowsByStatus(offset, Follow.FollowStatus.FOLLOWER, count, callback);
    }

    @Override
    public void fetchAllFollows(final Callback<List<Follow>> callback) {
        // Runs as a ConversationSyncTask on the account executor. The list adapter lets the task
        // deliver FollowEntity lists to a callback typed for Follow.
        if (ImUtils.checkLogin(callback)) {
            TraceSpan tracer = null;
            try {
                tracer = RpcTracer.start("[TAG] fetch all follow ");

                new ConversationSyncTask<Void, List<FollowEntity>>(
                        new ImUtils.ListCallbackAdapter<FollowEntity, Follow>(callback), true,
                        getIMContext().getExecutor()) {

                    @Override
                    public void onExecuteRpc(Void dummyVar, Callback<List<FollowEntity>> listener) {
                        // Passes 1000 as the size, and this method makes only this one request.
                        IMModule.getInstance()
                                .getFollowRpc()
                                .listAllFollows(1000, listener);
                    }

                    @Override
                    public Result afterRpc(Result result) {
                        // A failed call, or a null list (which the RPC client returns for an empty
                        // page), leaves the cache untouched.
                        if (result != null && result.mIsSuccess && result.mRpcResult != null) {
                            // The cache is replaced by the full list before the result reaches the callback.
                            IMModule.getInstance().getFollowCache().clear();
                            IMModule.getInstance().getFollowCache().update(result.mRpcResult);
                        }
                        return result;
                    }

                }.start();
            } finally {
                RpcTracer.finish(tracer);
            }
        }
    }

    private void listFollowsByStatus(int offset, final Follow.FollowStatus status, final int count,
            final Callback<List<Follow>> callback) {
        // Count is checked before login, so a count of 0 or -5 fails with a parameter error and no
        // task is started.
        if (count <= 0) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid count");
            return;
        }
        if (ImUtils.checkLogin(callback)) {
            TraceSpan tracer = null;
            try {
                tracer = RpcTracer.start("[TAG] follow list");

                new ConversationSyncTask<Void, List<FollowEntity>>(
                        new ImUtils.ListCallbackAdapter<FollowEntity, Follow>(callback), true,
                        getIMContext().getExecutor()) {

                    @Override
                    public void onExecuteRpc(Void dummyVar, Callback<List<FollowEntity>> listener) {
                        // Served entirely from the cache with no network call; offset and count go
                        // straight to the cache's paging.
                        List<FollowEntity> follows = IMModule.getInstance().getFollowCache()
                                .listByStatus(offset, count, status);
                        // The result goes to the caller's callback directly rather than through
                        // the task's listener. A null cache result stays null; otherwise the
                        // entities are copied into a List<Follow>.
                        CallbackUtils.onSuccess(callback,
                                follows == null ? null : new ArrayList<Follow>(follows));
                    }
                }.start();
            } finally {
                RpcTracer.finish(tracer);
            }
        }
    }

    @Override
    public void follow(final long tag, final long openId, final Callback<Follow> callback) {
        TraceSpan tracer = null;
        if (ImUtils.checkLogin(callback)) {
            try {
                tracer = RpcTracer.start("[TAG] follow start");
                tracer.info("[API] follow openId" + openId);
                if (!ImUtils.checkLogin(callback)) {
                    return;
                }

                new ConversationSyncTask<Void, FollowEntity>(callback, true, getIMContext()
                        .getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void dummyVar, Callback<FollowEntity> listener) {
                        IMModule.getInstance().getFollowRpc().follow(tag, openId, listener);
                    }

                    @Override
                    public Result afterRpc(Result result) {
                        // Only a successful call that returns an entity changes state. The single
                        // entity is wrapped in a list because the cache update takes a list, and
                        // listeners are told only after the cache is written.
                        if (result != null && result.mIsSuccess && result.mRpcResult != null) {
                            ArrayList<FollowEntity> list = new ArrayList<FollowEntity>();
                            list.add(result.mRpcResult);
                            IMModule.getInstance().getFollowCache().update(list);
                            FollowListeners.onChanged(new ArrayList<Follow>(list));
                        }
                        return result;
                    }
                }.start();
            } finally {
                RpcTracer.finish(tracer);
            }
        }
    }

    @Override
    public void unfollow(final long tag, final long openId, final Callback<Follow> callback) {
        TraceSpan tracer = null;
        if (ImUtils.checkLogin(callback)) {
            try {
                tracer = RpcTracer.start("[TAG] unfollow start");
                tracer.info("[API] unfollow openId" + openId);
                if (!ImUtils.checkLogin(callback)) {
                    return;
                }

                new ConversationSyncTask<Void, FollowEntity>(callback, true, getIMContext()
                        .getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void dummyVar, Callback<FollowEntity> listener) {
                        IMModule.getInstance().getFollowRpc()
                                .unfollow(tag, openId, listener);
                    }

                    @Override
                    public Result afterRpc(Result result) {
                        // Unfollow mirrors follow: the entity the server returns is written to the
                        // cache and then announced to listeners.
                        if (result != null && result.mIsSuccess && result.mRpcResult != null) {
                            ArrayList<FollowEntity> list = new ArrayList<FollowEntity>();
                            list.add(result.mRpcResult);
                            IMModule.getInstance().getFollowCache().update(list);
                            FollowListeners.onChanged(new ArrayList<Follow>(list));
                        }
                        return result;
                    }
                }.start();
            } finally {
                RpcTracer.finish(tracer);
            }
        }
    }

    @Override
    public void getStatus(final long tag, final long openId, final Callback<Follow> callback) {
        TraceSpan tracer = null;
        if (ImUtils.checkLogin(callback)) {
            try {
                tracer = RpcTracer.start("[TAG] getStatus start");
                tracer.info("[API]get user follow mode" + openId);
                if (!ImUtils.checkLogin(callback)) {
                    return;
                }

                new ConversationSyncTask<Void, FollowEntity>(callback, true, getIMContext()
                        .getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void dummyVar, Callback<FollowEntity> listener) {
                        // Looks up the cached entity by openId alone and hands it to the callback
                        // without a server call.
                        FollowEntity follow = IMModule.getInstance().getFollowCache()
                                .getStatus(openId);
                        if (callback != null) {
                            callback.onSuccess(follow);
                        }
                    }
                }.start();
            } finally {
                RpcTracer.finish(tracer);
            }
        }
    }

    private AccountContext getIMContext() {
        // Each call reads the current account context, so the executor used is that of whichever
        // account is active when the method runs.
        return AccountContext.current();
    }

    /**
     * Reacts to onTooLong from sync by fetching the whole follow list again, which also rebuilds
     * the cache through fetchAllFollows.
     */
    public static class FollowSyncListener implements SyncEventListener {

        @Override
        public void onTooLong() {
            FollowService followService = IMEngine.getIMService(FollowService.class);
            followService.fetchAllFollows(new Callback<List<Follow>>() {

                @Override
                public void onSuccess(List<Follow> data) {
                    RpcTracer.log("[PUSH] SyncEvent", "fetch suc follows in too long2");
                    // The full list is announced to listeners only when it is non-empty, and a
                    // failed fetch is only logged.
                    if (data != null && data.size() > 0) {
                        FollowListeners.onChanged(new ArrayList<Follow>(data));
                    }
                }

                @Override
                public void onProgress(List<Follow> data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    RpcTracer.log("[PUSH] SyncEvent", "fetch fail follows in too long2");
                }
            });
        }

    }

}
