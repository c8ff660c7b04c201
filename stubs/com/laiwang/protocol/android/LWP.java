// Stand-in for the protocol framework's Android connection: one socket to the IM server carrying
// requests and their answers, pushes and their acks; after a break it reconnects and signs the
// account in again before it reports the connection.
package com.laiwang.protocol.android;

import com.laiwang.idl.MarshalCodec;
import com.laiwang.idl.client.push.ReceiverMessageHandler;
import com.laiwang.protocol.core.Constants;
import com.laiwang.protocol.core.Request;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class LWP {

    public interface ResponseListener {
        void onResponse(String code, String reason, byte[] body);
    }

    private static final long RECONNECT_DELAY = 300;
    private static final List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();
    private static final Map<String, ReceiverMessageHandler<?>> handlers = new ConcurrentHashMap<String, ReceiverMessageHandler<?>>();
    private static final Map<Long, Pending> pending = new ConcurrentHashMap<Long, Pending>();
    private static final AtomicLong ids = new AtomicLong();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemon("lwp-timer"));
    private static final ExecutorService pushes = Executors.newSingleThreadExecutor(daemon("lwp-push"));
    private static String host;
    private static int port;
    private static volatile Socket socket;
    private static volatile boolean wanted;
    private static volatile String uid;

    private LWP() {
    }

    public static void addNetworkListener(NetworkListener listener) {
        listeners.add(listener);
        if (socket != null) {
            listener.onConnected();
        }
    }

    public static void registerPushHandler(ReceiverMessageHandler<?> handler) {
        handlers.put(handler.getTopic(), handler);
    }

    public static synchronized void connect(String aHost, int aPort) {
        Socket s = socket;
        if (s != null && !(aHost.equals(host) && aPort == port)) {
            broken(s, new IOException("address changed"));
        }
        host = aHost;
        port = aPort;
        wanted = true;
        if (socket == null) {
            open();
        }
    }

    public static synchronized void disconnect() {
        wanted = false;
        uid = null;
        Socket s = socket;
        if (s != null) {
            broken(s, new IOException("closed"));
        }
    }

    public static void login(final String account, final ResponseListener listener) {
        send(new Request.Builder("/lwp/login").header("uid", account).build(), new ResponseListener() {
            @Override
            public void onResponse(String code, String reason, byte[] body) {
                if (code == null) {
                    uid = account;
                }
                listener.onResponse(code, reason, body);
            }
        });
    }

    public static void logout() {
        uid = null;
        send(new Request.Builder("/lwp/logout").build(), new ResponseListener() {
            @Override
            public void onResponse(String code, String reason, byte[] body) {
            }
        });
    }

    public static void send(Request request, final ResponseListener listener) {
        final long id = ids.incrementAndGet();
        Socket s = socket;
        if (s == null) {
            for (NetworkListener l : listeners) {
                l.onNetworkUnavailable();
            }
            timer.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(Constants.Status.NETWORK_BROKEN.code + "", "network broken", null);
                }
            });
            return;
        }
        Pending p = new Pending(listener);
        p.timeout = timer.schedule(new Runnable() {
            @Override
            public void run() {
                if (pending.remove(id) != null) {
                    listener.onResponse(Constants.Status.REQUEST_TIMEOUT.code + "", "request timeout", null);
                }
            }
        }, request.timeout(), TimeUnit.MILLISECONDS);
        pending.put(id, p);
        Map<String, Object> frame = new HashMap<String, Object>();
        frame.put("k", "req");
        frame.put("id", id);
        frame.put("url", request.url());
        frame.put("h", request.getHeaders());
        frame.put("b", request.payload());
        for (NetworkListener l : listeners) {
            l.onRequest(id, request.payload() == null ? 0 : request.payload().length, request.url());
        }
        write(s, frame);
    }

    private static void write(Socket s, Map<String, Object> frame) {
        try {
            synchronized (s) {
                MarshalCodec.writeFrame(s.getOutputStream(), frame);
            }
        } catch (IOException e) {
            broken(s, e);
        }
    }

    private static void open() {
        final Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), 3000);
            s.setTcpNoDelay(true);
        } catch (IOException e) {
            for (NetworkListener l : listeners) {
                l.onConnectFailed(e);
            }
            scheduleReconnect();
            return;
        }
        socket = s;
        Thread reader = daemon("lwp-reader").newThread(new Runnable() {
            @Override
            public void run() {
                read(s);
            }
        });
        reader.start();
        String account = uid;
        if (account == null) {
            fireConnected();
        } else {
            login(account, new ResponseListener() {
                @Override
                public void onResponse(String code, String reason, byte[] body) {
                    if (code == null) {
                        fireConnected();
                    }
                }
            });
        }
    }

    private static void fireConnected() {
        for (NetworkListener l : listeners) {
            l.onConnected();
        }
    }

    private static void scheduleReconnect() {
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (LWP.class) {
                    if (wanted && socket == null) {
                        open();
                    }
                }
            }
        }, RECONNECT_DELAY, TimeUnit.MILLISECONDS);
    }

    private static void read(Socket s) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            while (true) {
                final Map<?, ?> frame = (Map<?, ?>) MarshalCodec.readFrame(in);
                if ("resp".equals(frame.get("k"))) {
                    Pending p = pending.remove(frame.get("id"));
                    if (p != null) {
                        p.timeout.cancel(false);
                        p.listener.onResponse((String) frame.get("c"), (String) frame.get("r"), (byte[]) frame.get("b"));
                    }
                } else if ("push".equals(frame.get("k"))) {
                    final Socket from = s;
                    pushes.execute(new Runnable() {
                        @Override
                        public void run() {
                            deliver(from, frame);
                        }
                    });
                }
            }
        } catch (IOException | RuntimeException e) {
            broken(s, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final Socket s, Map<?, ?> frame) {
        final String mid = (String) frame.get("m");
        ReceiverMessageHandler.AckCallback ack = new ReceiverMessageHandler.AckCallback() {
            @Override
            public String getMid() {
                return mid;
            }

            @Override
            public void success() {
                ack(s, mid, true, null);
            }

            @Override
            public void failed(String reason) {
                ack(s, mid, false, reason);
            }
        };
        ReceiverMessageHandler<Object> handler = (ReceiverMessageHandler<Object>) handlers.get(frame.get("t"));
        Object model = MarshalCodec.decode((byte[]) frame.get("b"));
        if (handler == null || (model != null && !handler.getType().isInstance(model))) {
            ack.failed("no handler for " + frame.get("t"));
            return;
        }
        handler.onReceived(model, ack);
    }

    private static void ack(Socket s, String mid, boolean ok, String reason) {
        Map<String, Object> frame = new HashMap<String, Object>();
        frame.put("k", "ack");
        frame.put("m", mid);
        frame.put("ok", ok);
        frame.put("r", reason);
        write(s, frame);
    }

    private static void broken(Socket s, Exception cause) {
        synchronized (LWP.class) {
            if (socket != s) {
                return;
            }
            socket = null;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        for (Long id : pending.keySet()) {
            Pending p = pending.remove(id);
            if (p != null) {
                p.timeout.cancel(false);
                p.listener.onResponse(Constants.Status.NETWORK_BROKEN.code + "", "network broken", null);
            }
        }
        for (NetworkListener l : listeners) {
            l.onDisconnected(cause);
        }
        if (wanted) {
            scheduleReconnect();
        }
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    private static class Pending {
        final ResponseListener listener;
        ScheduledFuture<?> timeout;

        Pending(ResponseListener listener) {
            this.listener = listener;
        }
    }
}
