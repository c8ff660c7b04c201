/*
 * Follow requests to the server: paging through followed accounts and following or unfollowing one
 * account under a tag.
 */
package com.alibaba.wukong.idl.relation.client;

import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.idl.relation.models.FollowPageModel;
import com.laiwang.idl.client.BaseRequestHandler;

public interface FollowIService {

    /**
     * Both cursors and the page size are boxed, so any of them may be left null in a request.
     */
    void listAll(Long nextCursor, Long previousCursor, Integer size, BaseRequestHandler<FollowPageModel> handler);

    void follow(Long tag, Long openId, BaseRequestHandler<FollowModel> handler);

    void unfollow(Long tag, Long openId, BaseRequestHandler<FollowModel> handler);
}
