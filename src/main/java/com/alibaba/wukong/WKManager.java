package com.alibaba.wukong;

import android.app.Application;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.AppStatusManager;
import com.alibaba.wukong.im.FollowPushHandler;
import com.alibaba.wukong.im.FollowServiceImpl;
import com.alibaba.wukong.sync.SyncManager;
import com.laiwang.protocol.android.LWP;
import com.laiwang.protocol.android.NetworkListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the SDK: the connection to the IM server at "host:port", the push handlers and the app
 * status reporting. Accounts sign in through AuthService afterwards.
 */
public class WKManager {

    private static final List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
    private static volatile boolean connected;
    private static boolean started;

    public static synchronized void init(Application application, String server) {
        Doraemon.init(application);
        if (!started) {
            LWP.addNetworkListener(new NetworkListener() {
                @Override
                public void onNetworkUnavailable() {
                }

                @Override
                public void onConnectFailed(Exception e) {
                }

                @Override
                public void onConnected() {
                    connected = true;
                    for (ConnectionListener l : listeners) {
                        l.onConnected();
                    }
                }

                @Override
                public void onDisconnected(Exception e) {
                    connected = false;
                    for (ConnectionListener l : listeners) {
                        l.onDisconnected(e == null ? null : e.getMessage());
                    }
                }

                @Override
                public void onRequest(long id, long size, String url) {
                }
            });
            SyncManager.getInstance().subscribe(new FollowPushHandler(), new FollowServiceImpl.FollowSyncListener());
            AppStatusManager.init();
            started = true;
        }
        int colon = server.lastIndexOf(':');
        LWP.connect(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
    }

    public static void registerConnectionListener(ConnectionListener listener) {
        listeners.add(listener);
        if (connected) {
            listener.onConnected();
        }
    }
}
