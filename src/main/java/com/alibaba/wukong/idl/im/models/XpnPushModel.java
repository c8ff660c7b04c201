package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.Marshal;

public final class XpnPushModel implements Marshal {

    @Override public void decode(int tag, Object value) {
    }

}
