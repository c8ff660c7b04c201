/*
 * Key–value pair for one cloud setting.
 */
package com.alibaba.wukong.settings;

public interface CloudSetting {

    String key();

    String value();
}
