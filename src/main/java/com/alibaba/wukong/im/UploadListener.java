/*
 * Callbacks for one upload, identified by request id: success with a media id, failure with a code
 * and reason, and progress.
 */
package com.alibaba.wukong.im;

interface UploadListener {

    void onSuccess(String requestId, String mediaId);

    void onFailed(String requestId, int code, String reason);

    void onProgress(String requestId, int total, int sent, int percent);
}
