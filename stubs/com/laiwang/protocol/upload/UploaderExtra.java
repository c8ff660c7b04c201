// Stand-in for the protocol framework's upload options: the file to send, the caller's media-id flag,
// and how far the upload got.
package com.laiwang.protocol.upload;

public class UploaderExtra {

    final String filePath;
    private boolean mediaId;
    volatile int totalLength;
    volatile int sentLength;

    public UploaderExtra(String filePath) {
        this.filePath = filePath;
    }

    public boolean isMediaId() {
        return mediaId;
    }

    public void setMediaId(boolean mediaId) {
        this.mediaId = mediaId;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public int getSentLength() {
        return sentLength;
    }
}
