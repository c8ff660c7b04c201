/*
 * CodeInfo carrying a code string and an optional expiry value.
 */
package com.alibaba.wukong.im;

public class JoinCode implements CodeInfo {

    public String code;
    public Long expires;
}
