/*
 * CloudSetting built from a server model, with the module name folded into the key.
 */
package com.alibaba.wukong.settings;

import com.alibaba.wukong.idl.setting.models.CloudSettingModel;

public class CloudSettingImpl implements CloudSetting {

    private String mKey;
    private String mValue;

    public static CloudSetting fromModel(CloudSettingModel model) {
        // A null key rejects the model; a null value is kept, and CloudSettingPref.bulkMerge
        // treats it as a delete.
        if (model == null || model.key == null) {
            return null;
        }
        CloudSettingImpl setting = new CloudSettingImpl();
        // Example: module "chat" and key "mute" give "chat.mute"; without a module the key stands
        // alone.
        setting.mKey = model.module == null ? model.key : model.module + "." + model.key;
        setting.mValue = model.value;
        return setting;
    }

    @Override
    public String key() {
        return mKey;
    }

    @Override
    public String value() {
        return mValue;
    }
}
