/*
 * Signs an account in and out of the connection and tracks whether an account is signed in. A
 * successful login first makes the new uid current, then empties the follow, conversation and
 * message caches, sets the flag and starts sync under a key built from the account id. Only after
 * that is the caller told. Logout clears the flag and stops sync but leaves the caches alone; they
 * are emptied at the next successful login.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.AccountContext;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.sync.SyncEngine;
import com.laiwang.protocol.android.LWP;

public class AuthService {

    private static final AuthService instance = new AuthService();
    /**
     * Volatile because the response listener sets it, while isLogin may be read from any thread.
     */
    private volatile boolean login;

    public static AuthService getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return login;
    }

    /**
     * Signs the account in on the connection, then starts the account's sync.
     */
    public void login(final long openId, final Callback<Long> callback) {
        LWP.login(String.valueOf(openId), new LWP.ResponseListener() {
            @Override
            public void onResponse(String code, String reason, byte[] body) {
                // A non-null code marks a failed login; the flag, uid and caches are left
                // unchanged, and the response body is ignored in both cases.
                if (code != null) {
                    CallbackUtils.onException(callback, code, reason);
                    return;
                }
                // The uid is set before the caches are cleared and sync starts, so anything that
                // loads data for the new session sees the new account rather than the previous
                // one.
                AccountContext.getInstance().setUid(openId);
                IMModule.getInstance().getFollowCache().clear();
                IMModule.getInstance().getConversationCache().clear();
                IMModule.getInstance().getMessageCache().clear();
                login = true;
                // For openId 42 the sync key is "wk_42".
                SyncEngine.start("wk_" + openId);
                CallbackUtils.onSuccess(callback, openId);
            }
        });
    }

    /**
     * The flag is cleared first, so isLogin reports false while sync is still stopping and the
     * connection is logging out.
     */
    public void logout() {
        login = false;
        SyncEngine.stop();
        LWP.logout();
    }
}
