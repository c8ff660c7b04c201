/*
 * Message requests to the server: fetching one message or a page, removing, recalling or tagging
 * messages, and listing member read status. Results come back through a typed BaseRequestHandler.
 */
package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.MemberMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.UnReadMemberModel;
import com.laiwang.idl.client.BaseRequestHandler;

import java.util.List;
import java.util.Map;

public interface IDLMessageService {
    void getMessageById(long mid, BaseRequestHandler<MessageModel> handler);

    /**
     * nextDirection and refTime choose which side of a reference time the page of up to pageSize
     * messages is taken from.
     */
    void listMessages(String cid, boolean nextDirection, long refTime, int pageSize,
                      BaseRequestHandler<List<MessageModel>> handler);

    void removes(List<Long> mids, BaseRequestHandler<Void> handler);

    void recallMessage(Long mid, BaseRequestHandler<Void> handler);

    void updateExtension(long mid, Map<String, String> extension, BaseRequestHandler<Void> handler);

    void updateMemberTag(List<Long> targetOpenIds, long mid, long memberTag, BaseRequestHandler<Void> handler);

    void listUnreadMembers(long mid, BaseRequestHandler<List<UnReadMemberModel>> handler);

    void listMemberStatusByMessageId(List<Long> targetOpenIds, long mid,
                                     BaseRequestHandler<List<MemberMessageStatusModel>> handler);
}
