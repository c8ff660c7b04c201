/*
 * Sets up the SDK once per process and then connects to the server on every call. The first call
 * registers a network listener that forwards connect and disconnect events to the registered
 * ConnectionListeners, registers the push handlers, subscribes follow sync and starts app status
 * reporting; the started flag keeps these from being registered twice. The listener list is shared
 * between application threads that register and the network callbacks that read it. Any listener
 * registered before or after init gets every later event, but not earlier ones.
 */
package com.alibaba.wukong;

import android.app.Application;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.AppStatusManager;
import com.alibaba.wukong.im.CloudSettingPushHandler;
import com.alibaba.wukong.im.ConversationNotificationHandler;
import com.alibaba.wukong.im.ConversationPrivateHandler;
import com.alibaba.wukong.im.DevStatusHandler;
import com.alibaba.wukong.im.FollowPushHandler;
import com.alibaba.wukong.im.FollowServiceImpl;
import com.alibaba.wukong.im.MessageInfoPushHandler;
import com.alibaba.wukong.im.MessagePushHandler;
import com.alibaba.wukong.im.MsgPriTagHandler;
import com.alibaba.wukong.im.MsgReadStatusHandler;
import com.alibaba.wukong.im.MsgSenderStatusHandler;
import com.alibaba.wukong.im.ReconnectHandler;
import com.alibaba.wukong.im.TypingHandler;
import com.alibaba.wukong.sync.SyncManager;
import com.laiwang.idl.client.push.ReceiverMessageHandler;
import com.laiwang.protocol.android.LWP;
import com.laiwang.protocol.android.NetworkListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the SDK: the connection to the IM server at "host:port", the push handlers and the app
 * status reporting. Accounts sign in through AuthService afterwards.
 */
public class WKManager {

    /**
     * CopyOnWriteArrayList lets the network callbacks iterate while another thread registers a
     * listener, without ConcurrentModificationException, and each loop sees a fixed snapshot of
     * the list.
     */
    private static final List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
    /**
     * Read and written only inside the synchronized init, which is why it needs no volatile.
     */
    private static boolean started;

    public static synchronized void init(Application application, String server) {
        // Runs on every call, even after the SDK has started, while the registrations below run
        // only once.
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
                    for (ConnectionListener l : listeners) {
                        l.onConnected();
                    }
                }

                @Override
                public void onDisconnected(Exception e) {
                    for (ConnectionListener l : listeners) {
                        // Listeners receive only the exception's message text, which may be null.
                        l.onDisconnected(e.getMessage());
                    }
                }

                @Override
                public void onRequest(long id, long size, String url) {
                }
            });
            // Each handler is registered once; a second init skips this loop, so handlers are
            // never registered twice.
            for (ReceiverMessageHandler<?> handler : new ReceiverMessageHandler<?>[]{new MessagePushHandler(),
                    new MessageInfoPushHandler(), new MsgPriTagHandler(), new MsgReadStatusHandler(),
                    new MsgSenderStatusHandler(), new ReconnectHandler(), new ConversationNotificationHandler(),
                    new ConversationPrivateHandler(), new DevStatusHandler(), new TypingHandler(),
                    new CloudSettingPushHandler()}) {
                LWP.registerPushHandler(handler);
            }
            SyncManager.getInstance().subscribe(new FollowPushHandler(), new FollowServiceImpl.FollowSyncListener());
            AppStatusManager.init();
            started = true;
        }
        // Splits at the last colon, so "host:8000" gives host "host" and port 8000, and "a:b:8000"
        // gives host "a:b". A string with no colon gives -1 here, and substring(0, -1) throws
        // StringIndexOutOfBoundsException; a port that is not numeric makes parseInt throw
        // NumberFormatException.
        int colon = server.lastIndexOf(':');
        LWP.connect(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per event, and there
     * is no way to remove one.
     */
    public static void registerConnectionListener(ConnectionListener listener) {
        listeners.add(listener);
    }
}
