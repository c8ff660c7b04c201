/*
 * Holds the process-wide account state: the current uid and one executor on which account work
 * runs in submission order. getInstance and current return the same single instance. The uid is
 * volatile, so a value set on the login path is seen by whatever thread reads it next.
 */
package com.alibaba.wukong.im;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The signed-in account and the executor its work runs on, one at a time.
 */
public class AccountContext {

    private static final AccountContext instance = new AccountContext();
    /**
     * A single-thread executor runs tasks one after another in submission order, so work queued
     * here never overlaps. Its daemon thread, named "wk-account", does not keep the JVM running.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "wk-account");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Starts at 0 until setUid is called, so getSenderInfo gives "0" before any login.
     */
    private volatile long uid;

    public static AccountContext getInstance() {
        return instance;
    }

    /**
     * Same object as getInstance.
     */
    public static AccountContext current() {
        return instance;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSenderInfo() {
        return String.valueOf(uid);
    }

    public Executor getExecutor() {
        return executor;
    }
}
