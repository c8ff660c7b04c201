/*
 * Converts IM member and receipt models into MemberInfo and MessageReceiver objects, and records
 * the tag of each openId it sees in a shared static map. Member lists go through fromModel and
 * then deliverMembers. The two receipt converters build MessageReceiver lists through toReceiver,
 * which also stores each tag. Results go straight to the Callback on the caller's thread, and a
 * null callback only skips delivery.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.MemberMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.UnReadMemberModel;
import com.alibaba.wukong.im.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemberConverter {

    /**
     * Latest tag per openId, shared by every caller; a later put for the same openId replaces the
     * earlier tag. ConcurrentHashMap, so converters running on different threads can write at
     * once.
     */
    private static final Map<Long, Long> sOpenIdTags = new ConcurrentHashMap<Long, Long>();

    public static MemberInfo fromModel(MemberRoleModel model) {
        // openId is unboxed directly below, so it must be present; tag and role instead default to
        // 0.
        if (model == null || model.openIdEx == null || model.openIdEx.openId == null) {
            return null;
        }
        MemberInfo info = new MemberInfo();
        info.mOpenId = model.openIdEx.openId;
        info.mTag = Utils.longValue(model.openIdEx.tag);
        info.mRole = Utils.intValue(model.role);
        return info;
    }

    /**
     * members must not be null: it is iterated when saveTags is set and copied for the callback in
     * either case.
     */
    public static void deliverMembers(List<MemberInfo> members, boolean saveTags, Callback<List<Member>> callback) {
        if (saveTags) {
            for (MemberInfo info : members) {
                updateOpenIdTag(info.mOpenId, info.mTag);
            }
        }
        if (callback != null) {
            // Copied into a new list typed by the Member interface, because a List<MemberInfo> is
            // not a List<Member>.
            callback.onSuccess(new ArrayList<Member>(members));
        }
    }

    public static void updateOpenIdTag(long openId, long tag) {
        sOpenIdTags.put(openId, tag);
    }

    /**
     * Skips null models and null openIds; a null tag is stored as 0.
     */
    public static void saveOpenIds(Collection<OpenIdExModel> models) {
        for (OpenIdExModel model : models) {
            if (model != null && model.openId != null) {
                updateOpenIdTag(model.openId, Utils.longValue(model.tag));
            }
        }
    }

    /**
     * A null models list still produces an empty list, which is delivered.
     */
    public static void convertUnreadMembers(List<UnReadMemberModel> models, Callback<List<MessageReceiver>> callback) {
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        if (models != null) {
            for (UnReadMemberModel model : models) {
                if (model != null && model.openIdEx != null) {
                    // Unread-member entries carry no reach status, so 0 is passed.
                    receivers.add(toReceiver(model.openIdEx, Utils.intValue(model.status), 0));
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(receivers);
        }
    }

    /**
     * Like convertUnreadMembers, but each entry also carries a reach status, read as 0 when null.
     */
    public static void convertMemberStatuses(List<MemberMessageStatusModel> models,
                                             Callback<List<MessageReceiver>> callback) {
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        if (models != null) {
            for (MemberMessageStatusModel model : models) {
                if (model != null && model.openIdEx != null) {
                    receivers.add(toReceiver(model.openIdEx, Utils.intValue(model.status),
                            Utils.intValue(model.reachStatus)));
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(receivers);
        }
    }

    private static MessageReceiver toReceiver(OpenIdExModel openIdEx, int status, int reachStatus) {
        MessageReceiver receiver = new MessageReceiver();
        // Unlike fromModel, a null openId becomes 0 here, and its tag is then recorded under key
        // 0.
        receiver.mOpenId = Utils.longValue(openIdEx.openId);
        receiver.mStatus = status;
        receiver.mReachStatus = reachStatus;
        updateOpenIdTag(receiver.mOpenId, Utils.longValue(openIdEx.tag));
        return receiver;
    }
}
