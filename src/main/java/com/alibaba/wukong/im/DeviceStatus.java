/*
 * Mutable record of one device's status values, filled in by DeviceStatusConverter.
 */
package com.alibaba.wukong.im;

public class DeviceStatus {

    public int mType;
    public int mStatus;
    public long mTime;
    public int mDeviceType;
}
