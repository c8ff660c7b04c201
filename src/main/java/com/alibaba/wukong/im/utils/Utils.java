/*
 * Unboxing helpers that turn a null wrapper into 0 instead of throwing.
 */
package com.alibaba.wukong.im.utils;

public class Utils {

    public static long longValue(Long value) {
        return value == null ? 0 : value;
    }

    public static int intValue(Integer value) {
        return value == null ? 0 : value;
    }
}
