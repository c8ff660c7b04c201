// Stand-in for the IM server: a program of its own on a loopback port. It answers the IDL requests
// of the protocol stand-in from a handler registry keyed by "/Service/method", keeps the accounts'
// connected devices, pushes to them (acked), and keeps sync changes for accounts with no device
// online, sending "too long" instead when more piled up than SYNC_LIMIT.
package imserver;

import com.laiwang.idl.MarshalCodec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ImServer {

    public interface Method {
        Object call(Session caller, List<Object> args) throws Fault;
    }

    public static class Fault extends Exception {
        final String code;

        public Fault(String code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    public static final int SYNC_LIMIT = 20;

    public final ImStore store;
    public final MediaMethods media;
    private final Map<String, Method> methods = new ConcurrentHashMap<String, Method>();
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final Map<Long, Map<Integer, List<Object>>> offlineSync = new HashMap<Long, Map<Integer, List<Object>>>();
    private final AtomicLong pushIds = new AtomicLong();
    private ServerSocket serverSocket;
    private volatile boolean offline;
    private final ConversationMethods conversations;

    public ImServer(ImStore store) {
        this.store = store;
        AccountMethods.register(this);
        media = new MediaMethods(this);
        conversations = ConversationMethods.register(this);
    }

    public void handle(String service, String method, Method m) {
        methods.put("/" + service + "/" + method, m);
    }

    public void handle(String url, Method m) {
        methods.put(url, m);
    }

    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "im-server");
        t.setDaemon(true);
        t.start();
        return serverSocket.getLocalPort();
    }

    /**
     * While offline every device is cut off and new connections are closed at once.
     */
    public void setOffline(boolean off) {
        offline = off;
        if (off) {
            for (Session s : sessions) {
                s.close();
            }
        }
    }

    public void push(long account, String topic, Object model) {
        pushExcept(null, account, topic, model);
    }

    public void pushExcept(Session except, long account, String topic, Object model) {
        for (Session s : sessions) {
            if (s != except && s.account != null && s.account == account) {
                s.push(topic, model);
            }
        }
    }

    /**
     * Sends changes of a sync topic to the account's devices other than the caller; kept for later
     * when the account has no device online.
     */
    public void pushSync(Session except, long account, int topic, List<?> models) {
        if (!online(account)) {
            synchronized (offlineSync) {
                Map<Integer, List<Object>> topics = offlineSync.get(account);
                if (topics == null) {
                    topics = new LinkedHashMap<Integer, List<Object>>();
                    offlineSync.put(account, topics);
                }
                if (!topics.containsKey(topic)) {
                    topics.put(topic, new ArrayList<Object>());
                }
                topics.get(topic).addAll(models);
            }
            return;
        }
        pushExcept(except, account, "sync", syncBody(topic, false, models));
    }

    public boolean online(long account) {
        for (Session s : sessions) {
            if (s.account != null && s.account == account) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> syncBody(int topic, boolean tooLong, List<?> models) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("topic", topic);
        body.put("tooLong", tooLong);
        body.put("data", new ArrayList<Object>(models));
        return body;
    }

    private void onLogin(Session s) {
        conversations.connected(s);
        Map<Integer, List<Object>> topics;
        synchronized (offlineSync) {
            topics = offlineSync.remove(s.account);
        }
        if (topics == null) {
            return;
        }
        for (Map.Entry<Integer, List<Object>> e : topics.entrySet()) {
            boolean tooLong = e.getValue().size() > SYNC_LIMIT;
            s.push("sync", syncBody(e.getKey(), tooLong, tooLong ? new ArrayList<Object>() : e.getValue()));
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                if (offline) {
                    socket.close();
                    continue;
                }
                final Session session = new Session(socket);
                sessions.add(session);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        session.read();
                    }
                }, "im-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * One connected device; signed in once its login request names a known account.
     */
    public class Session {
        public volatile Long account;
        private final Map<String, String> unacked = new ConcurrentHashMap<String, String>();
        private final Socket socket;

        Session(Socket socket) {
            this.socket = socket;
        }

        void read() {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                while (true) {
                    Map<?, ?> frame = (Map<?, ?>) MarshalCodec.readFrame(in);
                    if ("req".equals(frame.get("k"))) {
                        answer(frame);
                    } else if ("ack".equals(frame.get("k")) && Boolean.TRUE.equals(frame.get("ok"))) {
                        unacked.remove(frame.get("m"));
                    }
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        @SuppressWarnings("unchecked")
        private void answer(Map<?, ?> frame) {
            Object id = frame.get("id");
            String url = (String) frame.get("url");
            if ("/lwp/login".equals(url)) {
                String uid = ((Map<String, String>) frame.get("h")).get("uid");
                if (uid == null || store.account(Long.parseLong(uid)) == null) {
                    respond(id, "101004", "NOT_LOGIN_ERR unknown account", null);
                    return;
                }
                account = Long.parseLong(uid);
                respond(id, null, null, null);
                onLogin(this);
                return;
            }
            if ("/lwp/logout".equals(url)) {
                account = null;
                respond(id, null, null, null);
                return;
            }
            Method method = methods.get(url);
            if (account == null) {
                respond(id, "101004", "NOT_LOGIN_ERR", null);
            } else if (method == null) {
                respond(id, "404", "no method " + url, null);
            } else {
                try {
                    Object result = method.call(this, (List<Object>) MarshalCodec.decode((byte[]) frame.get("b")));
                    respond(id, null, null, MarshalCodec.encode(result));
                } catch (Fault f) {
                    respond(id, f.code, f.getMessage(), null);
                } catch (RuntimeException e) {
                    respond(id, "500", String.valueOf(e), null);
                }
            }
        }

        private void respond(Object id, String code, String reason, byte[] body) {
            Map<String, Object> frame = new HashMap<String, Object>();
            frame.put("k", "resp");
            frame.put("id", id);
            frame.put("c", code);
            frame.put("r", reason);
            frame.put("b", body);
            write(frame);
        }

        public void push(String topic, Object model) {
            String mid = "s" + pushIds.incrementAndGet();
            unacked.put(mid, topic);
            Map<String, Object> frame = new HashMap<String, Object>();
            frame.put("k", "push");
            frame.put("t", topic);
            frame.put("m", mid);
            frame.put("b", MarshalCodec.encode(model));
            write(frame);
        }

        private void write(Map<String, Object> frame) {
            try {
                synchronized (socket) {
                    MarshalCodec.writeFrame(socket.getOutputStream(), frame);
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Arguments: [port (0 = any free one)] [seed file].
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File seed = new File(args.length > 1 ? args[1] : "stubs/imserver/seed.txt");
        ImServer server = new ImServer(ImStore.load(seed));
        System.out.println("IM server on 127.0.0.1:" + server.start(port));
        Thread.currentThread().join();
    }
}
