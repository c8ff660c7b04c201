/*
 * Pairs an Uploader with the file upload listener attached to it, both fixed at construction.
 */
package com.alibaba.wukong.im;

import com.laiwang.protocol.upload.Uploader;

class UploaderHandle {

    final Uploader uploader;
    final Uploader.OnFileUploadListener listener;

    UploaderHandle(Uploader uploader, Uploader.OnFileUploadListener listener) {
        this.uploader = uploader;
        this.listener = listener;
    }
}
