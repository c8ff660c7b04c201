/*
 * Wraps one file upload through Uploader and reports its success, failure and progress to a single
 * UploadListener set with setObserver. start() launches the upload with the shared listener, then
 * keeps the returned value, wrapped with that same listener, as the handle returned by
 * getUploaderHandle. The handle stays null until start() runs. Each callback reads the observer
 * field when it fires, so an observer set after start() still receives later events.
 */
package com.alibaba.wukong.im;

import com.laiwang.protocol.upload.ErrorMsg;
import com.laiwang.protocol.upload.Uploader;
import com.laiwang.protocol.upload.UploaderExtra;

import java.util.Map;

class FileUploadTask extends BaseUploadTask {

    private UploadListener observer = null;
    private UploaderHandle uploaderHandle = null;
    /**
     * progress holds the highest whole percentage already reported, so callbacks that do not raise
     * it are dropped; e.g. 512 of 2048 bytes gives 25, and a later 520 of 2048 still gives 25 and
     * is skipped.
     */
    private final Uploader.OnFileUploadListener listener = new Uploader.OnFileUploadListener() {
        int progress = 0;

        @Override
        public void onSuccess(Map<String, String> resMapping) {
            String mediaId;
            // The "up-hd" value wins over "up-uri"; if neither key is present, mediaId is null.
            if (resMapping.containsKey("up-hd")) {
                mediaId = resMapping.get("up-hd");
            } else {
                mediaId = resMapping.get("up-uri");
            }
            if (null != observer) {
                observer.onSuccess(requestId, mediaId);
            }
        }

        @Override
        public void onFailed(UploaderExtra uExtra, final ErrorMsg.EStatus errorStatus) {
            if (null != observer) {
                // A null status is reported as code -1 with a generic message.
                observer.onFailed(requestId, errorStatus == null ? -1 : errorStatus.code(),
                        errorStatus == null ? "default error, such as parameter, out of size limitation, invalid file and so on" : errorStatus.reason());
            }
        }

        @Override
        public void onUploadProcess(UploaderExtra uExtra, int totalDataLength, int sentDataLength) {
            // Multiplying by 100L keeps the arithmetic in long, so large byte counts cannot
            // overflow int before the division.
            int tmp = (int) (sentDataLength * 100L / totalDataLength);
            if (tmp > progress) {
                progress = tmp;
                if (null != observer) {
                    observer.onProgress(requestId, totalDataLength, sentDataLength, progress);
                }
            }
        }
    };

    public FileUploadTask(String requestID, UploaderExtra uploaderExtra) {
        super(requestID, uploaderExtra);
    }

    public void start() {
        uploaderHandle = new UploaderHandle(Uploader.uploadFile("lws://media.upload.example", 30000L, true, extra, listener), listener);
    }

    public void setObserver(UploadListener observer) {
        this.observer = observer;
    }

    public UploaderHandle getUploaderHandle() {
        return uploaderHandle;
    }
}
