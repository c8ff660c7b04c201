/*
 * Posts each runnable to the Android main thread's queue in posting order, whatever the key.
 */
package com.alibaba.wukong.im;

import android.os.Handler;
import android.os.Looper;

class UploadDispatcherImpl implements MediaUploadTask.UploadDispatcher {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void post(String key, Runnable runnable) {
        mHandler.post(runnable);
    }
}
