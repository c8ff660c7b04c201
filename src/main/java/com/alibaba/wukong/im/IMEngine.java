/*
 * Static lookup from a service interface to its single instance, filled once when the class loads;
 * an unregistered interface yields null.
 */
package com.alibaba.wukong.im;

import java.util.HashMap;
import java.util.Map;

public class IMEngine {

    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    static {
        services.put(FollowService.class, FollowServiceImpl.getInstance());
    }

    public static <T> T getIMService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }
}
