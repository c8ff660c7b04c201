/*
 * Turns follow-change sync pushes into FollowEntity objects, tells registered follow listeners
 * about them, and then merges them into the account's follow cache. Each call runs inside a trace
 * span that the finally block finishes, so the span is closed even when an empty batch returns
 * early.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.sync.SyncReceiveHandler;

import java.util.ArrayList;
import java.util.List;

public class FollowPushHandler extends SyncReceiveHandler<FollowModel> {

    public FollowPushHandler() {
        super(2503, FollowModel.class);
    }

    @Override
    public void onReceived(List<FollowModel> models) {
        TraceSpan tracer = null;
        try {
            tracer = RpcTracer.start("[PUSH] follow rev");
            if (models == null || models.size() == 0 || models.isEmpty()) {
                tracer.error("[PUSH] models empty");
                return;
            }
            // Null models are skipped, so this list can be shorter than the batch. The log line
            // below compares the count the cache update returns with the incoming count.
            List<FollowEntity> entities = new ArrayList<>(models.size());
            for (FollowModel model : models) {
                if (model == null) {
                    continue;
                }
                FollowEntity entity = new FollowEntity();
                entity.mOpenId = model.openId;
                entity.mTag = model.tag;
                entity.status = Follow.FollowStatus.fromValue(model.status);
                entities.add(entity);
            }
            if (entities.size() > 0) {
                // Listeners get their own copy of the list, and they hear about the change before
                // the cache is updated.
                FollowListeners.onChanged(new ArrayList<>(entities));
            }
            List<FollowEntity> list = IMModule.getInstance().getFollowCache().update(entities);
            tracer.info("[PUSH] update size=" + list.size() + " models size=" + models.size());
        } finally {
            RpcTracer.finish(tracer);
        }

    }
}
