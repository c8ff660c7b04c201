/*
 * Checked exception that carries only a message.
 */
package com.alibaba.wukong.im;

public class CacheException extends Exception {

    public CacheException(String message) {
        super(message);
    }
}
