/*
 * Marker interface with no members.
 */
package com.alibaba.wukong.im;

public interface CodeInfo {
}
