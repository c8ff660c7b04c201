package com.alibaba.wukong.sync;

import com.laiwang.idl.client.ServiceFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SyncKeys {

    /**
     * MD5 of the bytes in hex; null for null bytes.
     */
    public static String hash(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and printed as two lowercase hex digits, so the result
            // is always 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Also null when the platform offers no MD5.
            return null;
        }
    }

    /**
     * The url a service method's requests travel under, so a kept request finds its listener.
     */
    public static String key(Class<?> serviceClazz, String methodName) {
        return ServiceFactory.url(serviceClazz, methodName);
    }
}
