/*
 * Concrete Follow built from a relation FollowModel. fromModel turns a null openId or tag into 0
 * and maps a null or unknown status to NONE, which FollowCache.update treats as removal.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.im.utils.Utils;

/**
 * Fields are public and mutable; FollowCache compares status and mTag to decide whether an entry
 * changed.
 */
public class FollowEntity implements Follow {

    public long mOpenId;
    public long mTag;
    public FollowStatus status;

    public static FollowEntity fromModel(FollowModel model) {
        if (model == null) {
            return null;
        }
        FollowEntity entity = new FollowEntity();
        entity.mOpenId = Utils.longValue(model.openId);
        entity.mTag = Utils.longValue(model.tag);
        entity.status = FollowStatus.fromValue(model.status);
        return entity;
    }

    @Override
    public long openId() {
        return mOpenId;
    }

    @Override
    public long tag() {
        return mTag;
    }

    @Override
    public FollowStatus status() {
        return status;
    }
}
