/*
 * Minimal member view that exposes only the openId.
 */
package com.alibaba.wukong.im;

public interface Member {

    long openId();
}
