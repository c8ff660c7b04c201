package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.Marshal;

public final class ContentModel implements Marshal {

    @Override public void decode(int tag, Object value) {
    }

}
