// Stand-in for the protocol framework's upload options: whether the upload answers with a media id.
package com.laiwang.protocol.upload;

public class UploaderExtra {

    private boolean mediaId;

    public boolean isMediaId() {
        return mediaId;
    }

    public void setMediaId(boolean mediaId) {
        this.mediaId = mediaId;
    }
}
