// Stand-in for another account's device on the IM server stand-in: signs in over its own socket,
// calls IDL methods by url, and keeps and acks the pushes it receives.
package imserver;

import com.laiwang.idl.MarshalCodec;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DeviceClient {

    public final BlockingQueue<Object[]> pushes = new LinkedBlockingQueue<Object[]>();
    private final BlockingQueue<Map<?, ?>> answers = new LinkedBlockingQueue<Map<?, ?>>();
    private final Socket socket;
    private long ids;

    public DeviceClient(int port, long openId) throws Exception {
        socket = new Socket("127.0.0.1", port);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "device-" + openId);
        t.setDaemon(true);
        t.start();
        request("/lwp/login", Collections.singletonMap("uid", String.valueOf(openId)), null);
    }

    public Object call(String url, Object... args) throws Exception {
        return request(url, Collections.<String, String>emptyMap(), MarshalCodec.encode(Arrays.asList(args)));
    }

    public void close() throws IOException {
        socket.close();
    }

    private synchronized Object request(String url, Map<String, String> headers, byte[] body) throws Exception {
        Map<String, Object> frame = new HashMap<String, Object>();
        frame.put("k", "req");
        frame.put("id", ++ids);
        frame.put("url", url);
        frame.put("h", headers);
        frame.put("b", body);
        write(frame);
        Map<?, ?> answer = answers.poll(5, TimeUnit.SECONDS);
        if (answer == null) {
            throw new IOException("no answer to " + url);
        }
        if (answer.get("c") != null) {
            throw new ImServer.Fault((String) answer.get("c"), (String) answer.get("r"));
        }
        return MarshalCodec.decode((byte[]) answer.get("b"));
    }

    private void write(Map<String, Object> frame) throws IOException {
        synchronized (socket) {
            MarshalCodec.writeFrame(socket.getOutputStream(), frame);
        }
    }

    private void read() {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            while (true) {
                Map<?, ?> frame = (Map<?, ?>) MarshalCodec.readFrame(in);
                if ("resp".equals(frame.get("k"))) {
                    answers.add(frame);
                } else if ("push".equals(frame.get("k"))) {
                    pushes.add(new Object[]{frame.get("t"), MarshalCodec.decode((byte[]) frame.get("b"))});
                    Map<String, Object> ack = new HashMap<String, Object>();
                    ack.put("k", "ack");
                    ack.put("m", frame.get("m"));
                    ack.put("ok", true);
                    write(ack);
                }
            }
        } catch (IOException | RuntimeException e) {
            answers.add(Collections.singletonMap("c", "1001"));
        }
    }
}
