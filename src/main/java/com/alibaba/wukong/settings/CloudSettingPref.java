/*
 * Process-wide in-memory store of merged cloud settings by key, plus the version of the last
 * applied sync. Values sit in a ConcurrentHashMap and the version is volatile, so readers on other
 * threads see updates without locking, though a merge and its version update are not applied as
 * one step.
 */
package com.alibaba.wukong.settings;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudSettingPref {

    private static final CloudSettingPref sInstance = new CloudSettingPref();

    private final Map<String, String> mSettings = new ConcurrentHashMap<String, String>();
    private volatile long mVersion;

    public static CloudSettingPref getInstance() {
        return sInstance;
    }

    public long getVersion() {
        return mVersion;
    }

    public void updateVersion(long version) {
        mVersion = version;
    }

    public String getValue(String key) {
        return mSettings.get(key);
    }

    /**
     * settings must not be null. A null value deletes the key and any other value overwrites it. A
     * null entry is skipped and makes the result false, while later entries still apply.
     */
    public boolean bulkMerge(List<CloudSetting> settings) {
        boolean merged = true;
        for (CloudSetting setting : settings) {
            if (setting == null) {
                merged = false;
            } else if (setting.value() == null) {
                mSettings.remove(setting.key());
            } else {
                mSettings.put(setting.key(), setting.value());
            }
        }
        return merged;
    }
}
