// Stand-in for the IM server's media upload: takes a file in parts, in order, from a signed-in
// device, keeps it once complete and answers its media id ("up-uri"; "up-hd" too for media that is
// not a plain file).
package imserver;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MediaMethods {

    public static final String UPLOAD_URL = "lws://media.upload.example";
    public static final int MAX_BYTES = 1024 * 1024;

    private final Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<String, ByteArrayOutputStream>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final AtomicLong ids = new AtomicLong();

    MediaMethods(ImServer server) {
        server.handle(UPLOAD_URL, new ImServer.Method() {
            @Override
            public Object call(ImServer.Session caller, List<Object> args) throws ImServer.Fault {
                return part(caller, args);
            }
        });
    }

    public byte[] file(String mediaId) {
        return files.get(mediaId);
    }

    private Map<String, String> part(ImServer.Session caller, List<Object> args) throws ImServer.Fault {
        String key = caller.account + "/" + args.get(0);
        int offset = (Integer) args.get(1);
        int total = (Integer) args.get(2);
        boolean isFile = (Boolean) args.get(3);
        byte[] data = (byte[]) args.get(4);
        if (total > MAX_BYTES) {
            throw new ImServer.Fault("413", "file too large: " + total);
        }
        ByteArrayOutputStream received = uploads.get(key);
        if (received == null && offset == 0) {
            received = new ByteArrayOutputStream(total);
            uploads.put(key, received);
        }
        if (received == null || received.size() != offset || offset + data.length > total) {
            uploads.remove(key);
            throw new ImServer.Fault("400", "part out of order at " + offset);
        }
        received.write(data, 0, data.length);
        if (received.size() < total) {
            return null;
        }
        uploads.remove(key);
        String mediaId = "media-" + ids.incrementAndGet();
        files.put(mediaId, received.toByteArray());
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("up-uri", mediaId);
        if (!isFile) {
            answer.put("up-hd", mediaId);
        }
        return answer;
    }
}
