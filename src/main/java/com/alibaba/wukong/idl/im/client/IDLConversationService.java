/*
 * Conversation requests to the server. Each method takes a BaseRequestHandler typed with the
 * result the call gets back, such as a list of ConversationModel, a String, or Void when only
 * success or failure matters. Boxed parameters such as start and isCleanUp may be null, unlike the
 * primitive ones. Several changes that affect other members also carry a SendMessageModel along
 * with the request.
 */
package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.CodeModel;
import com.alibaba.wukong.idl.im.models.ConversationCardModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.laiwang.idl.client.BaseRequestHandler;

import java.util.List;
import java.util.Map;

public interface IDLConversationService {
    void listNewest(int limit, BaseRequestHandler<List<ConversationModel>> handler);

    /**
     * start is a nullable Long cursor, while count is a required primitive.
     */
    void listGroup(Long start, int count, BaseRequestHandler<List<ConversationModel>> handler);

    void getByIdUnlimited(String cid, BaseRequestHandler<ConversationModel> handler);

    void getByIds(List<String> cids, BaseRequestHandler<List<ConversationModel>> handler);

    void create(CreateConversationModel model, SendMessageModel message, BaseRequestHandler<String> handler);

    void listMembers(String cid, int offset, int count, BaseRequestHandler<List<MemberRoleModel>> handler);

    void addMembers(String cid, List<Long> openIds, SendMessageModel message, BaseRequestHandler<List<Long>> handler);

    /**
     * isCleanUp is a nullable Boolean, so three states can be sent: true, false and absent.
     */
    void removeMembers(String cid, List<Long> openIds, Boolean isCleanUp, SendMessageModel message,
                       BaseRequestHandler<List<Long>> handler);

    void updateTitle(String cid, String title, SendMessageModel message, BaseRequestHandler<Void> handler);

    void updateIcon(String cid, String icon, SendMessageModel message, BaseRequestHandler<Void> handler);

    void updateTag(String cid, long tag, BaseRequestHandler<Void> handler);

    void updateExtension(String cid, Map<String, String> extension, BaseRequestHandler<Void> handler);

    void updateOwner(String cid, long newOwnerId, SendMessageModel message, BaseRequestHandler<Void> handler);

    void updateAuthority(String cid, int authority, BaseRequestHandler<Void> handler);

    void updateMemberLimit(String cid, int limit, BaseRequestHandler<Void> handler);

    void updateSuperGroup(String cid, int superGroup, BaseRequestHandler<Void> handler);

    void updateStatus(List<String> cids, int status, BaseRequestHandler<Void> handler);

    void updateNotificationOff(String cid, int off, BaseRequestHandler<Void> handler);

    void updateNotificationSound(String cid, String sound, BaseRequestHandler<Void> handler);

    /**
     * Unlike the other update calls, which return Void, this one returns a Long.
     */
    void setTop(String cid, boolean isTop, BaseRequestHandler<Long> handler);

    void hides(List<String> cids, BaseRequestHandler<Void> handler);

    void hideAndClear(String cid, BaseRequestHandler<Void> handler);

    void clear(String cid, BaseRequestHandler<Void> handler);

    void quit(String cid, Boolean isCleanUp, SendMessageModel message, BaseRequestHandler<Void> handler);

    void quitSilent(String cid, Boolean isCleanUp, SendMessageModel message, BaseRequestHandler<Void> handler);

    void disband(String cid, BaseRequestHandler<Void> handler);

    void getCode(String cid, BaseRequestHandler<CodeModel> handler);

    void verifyCode(String code, BaseRequestHandler<ConversationCardModel> handler);
}
