/*
 * Turns a wire DevStatusModel into a DeviceStatus, reading null numeric fields as zero through
 * Utils.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.DevStatusModel;
import com.alibaba.wukong.im.utils.Utils;

public class DeviceStatusConverter {

    public static DeviceStatus toDeviceStatus(DevStatusModel model) {
        // Status is the only field whose absence rejects the whole model; type, time and device
        // type fall back to 0.
        if (model == null || model.status == null) {
            return null;
        }
        DeviceStatus status = new DeviceStatus();
        status.mType = Utils.intValue(model.type);
        status.mStatus = model.status;
        status.mTime = Utils.longValue(model.time);
        status.mDeviceType = Utils.intValue(model.deviceType);
        return status;
    }
}
