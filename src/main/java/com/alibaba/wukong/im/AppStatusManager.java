/*
 * Tracks whether the app is in the foreground and tells the server to switch between active status
 * 0 and silent status 1. init registers the activity tracker with the lifecycle monitor and a
 * connection listener that keeps the shared connected flag current. The tracker posts delayed
 * tasks on the main looper: a resume schedules the switch to active after 200 ms, and stopping the
 * last resumed activity schedules the switch to silent after three minutes. Both tasks move to the
 * account executor and send the RPC only while connected.
 */
package com.alibaba.wukong.im;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.ConnectionListener;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.idl.trace.client.AppStatusService;
import com.laiwang.idl.client.ServiceFactory;

/**
 * 切换前后台活跃状态与静默模式
 */
public class AppStatusManager {

    /**
     * Written by the connection listener and read by the tracker's executor tasks, hence volatile;
     * it stays false until the first onConnected after init.
     */
    private static volatile boolean connected = false;

    private static boolean initialized = false;

    private AppStatusManager() {

    }

    /**
     * Synchronized together with the flag check, so concurrent calls register the tracker and
     * listener at most once.
     */
    public synchronized static void init() {
        if (!initialized) {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.registerActivityLifecycleCallbacks(new AppStatusTracker());
            WKManager.registerConnectionListener(new ConnectionListener() {
                @Override
                public void onConnected() {
                    connected = true;
                    TraceLogger.info("[TAG] Connect change", "[IM] connected");
                }

                @Override
                public void onDisconnected(String s) {
                    connected = false;
                    TraceLogger.info("[TAG] Connect change", "[IM] disconnected");
                }
            });
            // Set only after both registrations, so a later call does nothing.
            initialized = true;
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Works out foreground and background from activity callbacks alone, keeping its own view of
     * the current status in silentMode.
     */
    static class AppStatusTracker extends ActivityLifecycleCallbacksCompat {

        /**
         * One static main-looper handler, so removeCallbacks in onActivityResumed reaches the
         * silent task that onActivityStopped posted.
         */
        private static Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * Identity of the most recently resumed activity; only its stop starts the silent
         * countdown.
         */
        private volatile int lastActivityHash;
        /**
         * Starts true, becomes false on any resume, and returns to true only when the silent task
         * actually runs.
         */
        private volatile boolean inBackground = true;
        /**
         * Starts true so the first resume schedules a switch to active.
         */
        private volatile boolean silentMode = true;

        private Runnable switchToSilentTask = new Runnable() {
            @Override
            public void run() {
                // The RPC and the flag updates run on the account executor, not on the main thread
                // where the task was posted.
                AccountContext.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        inBackground = true;
                        // No RPC is sent while disconnected; silentMode becomes false, so the next
                        // resume posts no active switch.
                        if (!connected) {
                            silentMode = false;
                        } else {
                            // 1: 静默模式
                            switchStatus(1, new Callback<Void>() {
                                @Override
                                public void onSuccess(Void pVoid) {
                                    silentMode = true;
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    Log.v("AppStatusTracker", "switch to silent fail");
                                    silentMode = false;
                                }

                                @Override
                                public void onProgress(Void data, int progress) {

                                }
                            });
                        }
                    }
                });
            }
        };

        private Runnable switchToActiveTask = new Runnable() {
            @Override
            public void run() {
                AccountContext.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // While disconnected, silentMode stays true, so the next resume posts
                        // another attempt.
                        if (!connected) {
                            silentMode = true;
                        } else {
                            // 0: 活跃模式
                            switchStatus(0, new Callback<Void>() {
                                @Override
                                public void onSuccess(Void pVoid) {
                                    silentMode = false;
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    Log.v("AppStatusTracker", "switch to active fail");
                                    silentMode = true;
                                }

                                @Override
                                public void onProgress(Void data, int progress) {

                                }
                            });
                        }
                    }
                });
            }
        };

        private AppStatusTracker() {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // 应用回到前台200毫秒后切换为活跃模式
            inBackground = false;
            lastActivityHash = activity.hashCode();
            // A resume cancels any pending silent switch, so returning within three minutes keeps
            // the app active without a server call.
            if (silentMode) {
                mHandler.postDelayed(switchToActiveTask, 200);
            }
            mHandler.removeCallbacks(switchToSilentTask);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // 最后一个前台页面停止3分钟后切换为静默模式
            if (!inBackground && lastActivityHash == activity.hashCode()) {
                // 1000 * 60 * 3 = 180000 ms; if no activity resumes in that time, the silent task
                // runs.
                mHandler.postDelayed(switchToSilentTask, 1000 * 60 * 3);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        /**
         * Wraps the callback in an RpcRequestHandler with no local timeout, so only the 20 s limit
         * from the default filter applies, and convertDo returns null for the Void result.
         */
        private void switchStatus(int status, Callback<Void> callback) {
            RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
                @Override
                public Void convertDo(Void aVoid) {
                    return null;
                }
            };
            // getMid creates the message id and stores it in the handler before switchTo sends the
            // request, so the trace line and the request carry the same id.
            TraceLogger.trace(handler.getMid(), "[TAG] AppStsRpc switch", "[Rpc] switchAppStatus " + status);
            AppStatusService service = ServiceFactory.get(AppStatusService.class);
            service.switchTo(status, handler);
        }
    }
}
