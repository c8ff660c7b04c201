/*
 * Writes a long as a base-62 string, most significant digit first.
 */
package com.alibaba.wukong.im;

/**
 * Base 62 digits, so three digits cover 0..238327.
 */
public class IdEncoder {

    private static final char[] DIGITS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public static String encode(long value) {
        StringBuilder sb = new StringBuilder();
        long v = Math.abs(value);
        // do-while, so zero still yields one digit. Example: 62 gives digit 0 and then 1, which is
        // reversed to "10".
        do {
            sb.append(DIGITS[(int) (v % DIGITS.length)]);
            v /= DIGITS.length;
        } while (v > 0);
        return sb.reverse().toString();
    }
}
