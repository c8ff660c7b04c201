/*
 * Base for upload tasks: keeps the request id and upload progress, turns progress into a status
 * string and decides whether there is anything to report.
 */
package com.alibaba.wukong.im;

import com.laiwang.protocol.upload.UploaderExtra;

abstract class BaseUploadTask {

    protected final String requestId;
    protected final UploaderExtra extra;

    BaseUploadTask(String requestID, UploaderExtra uploaderExtra) {
        this.requestId = requestID;
        this.extra = uploaderExtra;
    }

    /**
     * With 512 of 2048 sent and isMediaId true this gives "512/2048 mediaId"; otherwise it gives
     * "512/2048". A null uExtra makes it throw NullPointerException.
     */
    static String statusOf(UploaderExtra uExtra) {
        return uExtra.getSentLength() + "/" + uExtra.getTotalLength() + (uExtra.isMediaId() ? " mediaId" : "");
    }

    /**
     * Reports only when there is a known, positive total; a total of 0, or a null extra, gives
     * false.
     */
    boolean shouldReport(UploaderExtra uExtra) {
        return uExtra != null && uExtra.getTotalLength() > 0;
    }
}
