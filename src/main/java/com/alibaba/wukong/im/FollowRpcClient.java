/*
 * Wraps the follow service RPCs. Each method builds a request handler around the caller's
 * callback, and that handler's convertDo maps the raw result into FollowEntity values before the
 * callback sees them. The call then goes out through the service factory. Results come back
 * asynchronously, and none of the methods return data directly.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.relation.client.FollowIService;
import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.idl.relation.models.FollowPageModel;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class FollowRpcClient {

    public void listAllFollows(int size, final Callback<List<FollowEntity>> listener) {
        RpcRequestHandler<FollowPageModel, List<FollowEntity>> callback = new RpcRequestHandler<FollowPageModel, List<FollowEntity>>(
                listener) {
            @Override
            public List<FollowEntity> convertDo(FollowPageModel rpcResult) {
                return toEntities(rpcResult);
            }
            public List<FollowEntity> toEntities(FollowPageModel model) {
                // A null page, a null model list and an empty list all convert to null rather than
                // an empty list, so the success value can be null.
                List<FollowEntity> list = null;
                if (model == null || model.models == null || model.models.size() == 0) {
                    return list;
                }
                list = new ArrayList<FollowEntity>();
                for (FollowModel followModel : model.models) {
                    list.add(FollowEntity.fromModel(followModel));
                }
                return list;
            }
        };
        // The two leading zero longs are passed as they stand, and size is forwarded unchanged;
        // the full fetch in FollowServiceImpl passes 1000.
        ServiceFactory.get(FollowIService.class).listAll(0L, 0L, size, callback);
    }

    public void follow(long tag, long openId, Callback<FollowEntity> listener) {
        RpcRequestHandler<FollowModel, FollowEntity> callback = new RpcRequestHandler<FollowModel, FollowEntity>(
                listener) {
            @Override
            public FollowEntity convertDo(FollowModel rpcResult) {
                return toEntity(rpcResult);
            }

            public FollowEntity toEntity(FollowModel model) {
                return FollowEntity.fromModel(model);
            }
        };
        // follow and unfollow differ only in the remote method called. Both convert the single
        // returned model with FollowEntity.fromModel.
        ServiceFactory.get(FollowIService.class).follow(tag, openId, callback);
    }

    public void unfollow(long tag, long openId, Callback<FollowEntity> listener) {
        RpcRequestHandler<FollowModel, FollowEntity> callback = new RpcRequestHandler<FollowModel, FollowEntity>(
                listener) {
            @Override
            public FollowEntity convertDo(FollowModel rpcResult) {
                return toEntity(rpcResult);
            }

            public FollowEntity toEntity(FollowModel model) {
                return FollowEntity.fromModel(model);
            }
        };
        ServiceFactory.get(FollowIService.class).unfollow(tag, openId, callback);
    }

}
