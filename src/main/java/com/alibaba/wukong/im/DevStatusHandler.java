/*
 * Converts pushes in the "devSts" namespace into DeviceStatus objects and reports them to
 * DeviceStatusListener. handlePush traces the push on the calling thread, then queues the
 * conversion and notification on the account executor. That task acks success after notifying, and
 * also acks when the converter yields null. A null push returns without an ack.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.DevStatusModel;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * DevStatusHandler
 * namespace: devSts
 */
public class DevStatusHandler extends ReceiverMessageHandler<DevStatusModel> {

    private static final String TAG = "DevStatusHandler";

    @Override
    public void onReceived(DevStatusModel devStatusModel, AckCallback ackCallback) {
        handlePush(devStatusModel, ackCallback);
    }

    public DevStatusHandler() {
        super("devSts", DevStatusModel.class);
    }

    public void handlePush(final DevStatusModel pushModel, final AckCallback callback) {
        Log.v(TAG, "receive DevStatusModel");

        if (pushModel != null) {
            TraceSpan ts = null;
            try {
                ts = RpcTracer.startTrace("[TAG] DevStatus start");
                ts.traceWithMid("[Push] DevStatus  dev=" + pushModel.deviceType + " status=" + pushModel.status,
                        callback != null ? callback.getMid() : "");
                // The span's finally block runs once this task is queued, so the span does not
                // cover the conversion or the listener call.
                AccountContext.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        DeviceStatus deviceStatus = DeviceStatusConverter.toDeviceStatus(pushModel);
                        if (deviceStatus != null) {
                            // The listener takes a list, so the single status is wrapped in a
                            // one-element list.
                            List<DeviceStatus> deviceStatuses = new ArrayList<DeviceStatus>();
                            deviceStatuses.add(deviceStatus);
                            DeviceStatusListener.onDeviceStatusReceived(deviceStatuses);
                        }
                        // The ack is sent even when toDeviceStatus returned null and the listener
                        // was skipped.
                        AckUtils.ackSuccess(callback);
                    }
                });
            } finally {
                RpcTracer.endTrace(ts);
            }
        }
    }
}
