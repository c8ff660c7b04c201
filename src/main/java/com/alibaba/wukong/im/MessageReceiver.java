/*
 * Per-member receipt entry with openId, status and reach status, built by MemberConverter.
 */
package com.alibaba.wukong.im;

public class MessageReceiver {

    public long mOpenId;
    public int mStatus;
    public int mReachStatus;
}
