// Stand-in for the protocol framework's file uploader: its declared members; the upload itself is
// joined with the upload work.
package com.laiwang.protocol.upload;

import java.util.Map;

public class Uploader {

    public interface OnFileUploadListener {
        void onSuccess(Map<String, String> resMapping);

        void onFailed(UploaderExtra extra, ErrorMsg.EStatus status);

        void onUploadProcess(UploaderExtra extra, int totalDataLength, int sentDataLength);
    }

    public static Uploader uploadFile(String url, long timeout, boolean isFile, UploaderExtra extra,
            OnFileUploadListener listener) {
        listener.onFailed(extra, ErrorMsg.EStatus.UPLOAD_FAILED);
        return new Uploader();
    }
}
