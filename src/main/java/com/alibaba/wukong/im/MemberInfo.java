/*
 * Member that also holds a tag and role, filled by MemberConverter.fromModel.
 */
package com.alibaba.wukong.im;

public class MemberInfo implements Member {

    public long mOpenId;
    public long mTag;
    public int mRole;

    @Override
    public long openId() {
        return mOpenId;
    }
}
