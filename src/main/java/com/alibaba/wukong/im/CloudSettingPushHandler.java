/*
 * Receives pushes in the "setting" namespace and merges the pushed cloud settings into the local
 * preference store. onReceived hands each push to handlePush. handlePush drops a null payload
 * without acking and acks at once when the pushed version equals the stored one. Otherwise it
 * queues the merge on the account executor, which advances the stored version only when bulkMerge
 * reports success and acks afterwards either way. The trace span covers only the synchronous part.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.setting.models.CloudSettingModel;
import com.alibaba.wukong.idl.setting.models.CloudSettingPushModel;
import com.alibaba.wukong.im.utils.Utils;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingImpl;
import com.alibaba.wukong.settings.CloudSettingPref;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud setting push handler
 * namespace: setting
 */
public class CloudSettingPushHandler extends ReceiverMessageHandler<CloudSettingPushModel> {

    private static final String TAG = "CloudSettingHandler";

    @Override
    public void onReceived(CloudSettingPushModel message, AckCallback ackCallback) {
        handlePush(message, ackCallback);
    }

    public CloudSettingPushHandler() {
        super("setting", CloudSettingPushModel.class);
    }

    /**
     * handle push message
     *
     * @param pushModel push message
     * @param callback  ack callback
     */
    public void handlePush(final CloudSettingPushModel pushModel, final AckCallback callback) {
        Log.v(TAG, "receive CloudSettingPushModel");
        // A push without a settings list is treated like a null push: it gets neither an ack nor a
        // trace.
        if (pushModel == null || pushModel.cloudSettings == null) {
            return;
        }

        TraceSpan ts = null;
        try {
            ts = RpcTracer.startTrace("[TAG] CloudSet start");
            final CloudSettingPref cloudSettingPref = CloudSettingPref.getInstance();
            final long currentVer = cloudSettingPref.getVersion();
            final long latestVer = Utils.longValue(pushModel.latestVersion);
            ts.traceWithMid("[Push] Recv cloudset ver=" + latestVer + " current=" + currentVer,
                    callback != null ? callback.getMid() : "");
            Log.v(TAG, "setting version=" + latestVer);

            // Equal versions mean nothing new, so the merge is skipped; with a stored 5 and a
            // pushed 5, the handler acks and returns.
            if (currentVer == latestVer) {
                AckUtils.ackSuccess(callback);
                return;
            }

            AccountContext.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<CloudSettingModel> settings = pushModel.cloudSettings;
                    List<CloudSetting> pushedSettings = new ArrayList<CloudSetting>();
                    for (CloudSettingModel setting : settings) {
                        pushedSettings.add(CloudSettingImpl.fromModel(setting));
                    }
                    // The version moves forward only after a successful merge. A failed merge
                    // leaves the old version stored, so a later push carrying the same
                    // latestVersion is merged again instead of being short-circuited.
                    boolean updateOK = cloudSettingPref.bulkMerge(pushedSettings);
                    if (updateOK) {
                        cloudSettingPref.updateVersion(latestVer);
                    }
                    // The ack is sent whether or not the merge succeeded.
                    AckUtils.ackSuccess(callback);
                }
            });
        } finally {
            // Runs as soon as the task is queued, so the span ends before the background merge
            // finishes.
            RpcTracer.endTrace(ts);
        }
    }
}
