// Stand-in for the protocol framework's file uploader: sends the file in parts over the LWP
// connection to the upload url, reports each part the server took, then the server's answer.
package com.laiwang.protocol.upload;

import com.laiwang.idl.MarshalCodec;
import com.laiwang.protocol.android.LWP;
import com.laiwang.protocol.core.MessageID;
import com.laiwang.protocol.core.Request;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Uploader {

    private static final int PART_SIZE = 16 * 1024;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "uploader");
            t.setDaemon(true);
            return t;
        }
    });

    public interface OnFileUploadListener {
        void onSuccess(Map<String, String> resMapping);

        void onFailed(UploaderExtra extra, ErrorMsg.EStatus status);

        void onUploadProcess(UploaderExtra extra, int totalDataLength, int sentDataLength);
    }

    private final String url;
    private final long timeout;
    private final boolean isFile;
    private final UploaderExtra extra;
    private final OnFileUploadListener listener;
    private final String uploadId = MessageID.genMid();
    private RandomAccessFile file;

    private Uploader(String url, long timeout, boolean isFile, UploaderExtra extra, OnFileUploadListener listener) {
        this.url = url;
        this.timeout = timeout;
        this.isFile = isFile;
        this.extra = extra;
        this.listener = listener;
    }

    public static Uploader uploadFile(String url, long timeout, boolean isFile, UploaderExtra extra,
            OnFileUploadListener listener) {
        final Uploader uploader = new Uploader(url, timeout, isFile, extra, listener);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                uploader.sendPart();
            }
        });
        return uploader;
    }

    private void sendPart() {
        final byte[] part;
        try {
            if (file == null) {
                File f = new File(extra.filePath);
                if (!f.isFile() || f.length() == 0) {
                    finish(ErrorMsg.EStatus.FILE_NOT_FOUND, null);
                    return;
                }
                file = new RandomAccessFile(f, "r");
                extra.totalLength = (int) f.length();
            }
            part = new byte[Math.min(PART_SIZE, extra.totalLength - extra.sentLength)];
            file.seek(extra.sentLength);
            file.readFully(part);
        } catch (IOException e) {
            finish(ErrorMsg.EStatus.UPLOAD_FAILED, null);
            return;
        }
        Request request = new Request.Builder(url)
                .timeout(timeout)
                .payload(MarshalCodec.encode(Arrays.asList(uploadId, extra.sentLength, extra.totalLength, isFile, part)))
                .build();
        LWP.send(request, new LWP.ResponseListener() {
            @Override
            public void onResponse(final String code, String reason, final byte[] body) {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        partAnswered(code, part.length, body);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void partAnswered(String code, int length, byte[] body) {
        if (code != null) {
            finish(ErrorMsg.EStatus.of(code), null);
            return;
        }
        extra.sentLength += length;
        listener.onUploadProcess(extra, extra.totalLength, extra.sentLength);
        if (extra.sentLength < extra.totalLength) {
            sendPart();
        } else {
            finish(null, (Map<String, String>) MarshalCodec.decode(body));
        }
    }

    private void finish(ErrorMsg.EStatus failure, Map<String, String> answer) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
        if (failure != null) {
            listener.onFailed(extra, failure);
        } else {
            listener.onSuccess(answer);
        }
    }
}
