/*
 * Fan-out point for device status updates: a shared static listener list, and a static method that
 * hands one list to each registered listener in turn.
 */
package com.alibaba.wukong.im;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface DeviceStatusListener {

    /**
     * Copy-on-write, so listeners can be added or removed while onDeviceStatusReceived is
     * iterating.
     */
    List<DeviceStatusListener> LISTENERS = new CopyOnWriteArrayList<DeviceStatusListener>();

    void onDeviceStatusChanged(List<DeviceStatus> statuses);

    static void onDeviceStatusReceived(List<DeviceStatus> statuses) {
        for (DeviceStatusListener listener : LISTENERS) {
            listener.onDeviceStatusChanged(statuses);
        }
    }
}
