/*
 * Client-side wrappers around the message, send and message-status IDL services. Each public
 * method first checks its arguments. A bad argument is reported as "101002" with a PARAMETER_ERR
 * text through the callback, when there is one, and no request is sent. Otherwise the method
 * builds an RpcRequestHandler whose convertDo maps the server model to ChatMessage or
 * MessageReceiver objects and calls the matching service through ServiceFactory. All methods
 * except updateExtension and updateToRead also record a trace keyed by the handler's mid.
 * updateToRead goes through SyncEngine with a SyncRequestHandler instead. The class keeps no state
 * of its own.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.client.IDLMessageService;
import com.alibaba.wukong.idl.im.client.IDLMessageStatusService;
import com.alibaba.wukong.idl.im.client.IDLSendService;
import com.alibaba.wukong.idl.im.models.MemberMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.alibaba.wukong.idl.im.models.UnReadMemberModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.alibaba.wukong.sync.SyncEngine;
import com.alibaba.wukong.sync.SyncRequestHandler;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Message Rpc
 */
public class MessageRpc {

    /**
     * get message by mid
     *
     * @param mid
     * @param callback
     */
    public void getMessageById(long mid, final String cid, final Callback<ChatMessage> callback) {
        // A zero or negative id is rejected. With a null callback the method simply returns.
        if (mid <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        // rpc
        RpcRequestHandler<MessageModel, ChatMessage> rpcHandler =
                new RpcRequestHandler<MessageModel, ChatMessage>(callback) {
                    @Override
                    public ChatMessage convertDo(MessageModel data) {
                        // The open-id tag update runs only when the model, its base message and
                        // openIdEx are all present.
                        if (data != null && data.baseMessage != null && data.baseMessage.openIdEx != null) {
                            MemberConverter.updateOpenIdTag(Utils.longValue(data.baseMessage.openIdEx.openId),
                                    Utils.longValue(data.baseMessage.openIdEx.tag));
                        }
                        // The conversation is looked up in the cache by cid when the reply is
                        // converted, so it may be null if that conversation is not cached.
                        return MessageConverter.toMessage(data,
                                AccountContext.getInstance().getUid(), IMModule.getInstance().getConversationCache().getConversation(cid));
                    }
                };
        RpcTracer.traceRpc(rpcHandler.getMid(), "[TAG] MsgRpc getMsg", "[Rpc] getMsg");
        ServiceFactory.get(IDLMessageService.class).getMessageById(mid, rpcHandler);
    }

    /**
     * list messages by conversation id
     *
     * @param cid
     * @param refMessage
     * @param nextDirection
     * @param pageSize
     * @param callback
     */
    public void listMessages(final String cid, ChatMessage refMessage,
                              boolean nextDirection, int pageSize, Callback<List<ChatMessage>> callback) {
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(cid)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR conversationId is empty");
            }
            return;
        }

        RpcRequestHandler<List<MessageModel>, List<ChatMessage>> rpcDataHandler =
                new RpcRequestHandler<List<MessageModel>, List<ChatMessage>>(callback, 5000L) {
                    @Override
                    public List<ChatMessage> convertDo(List<MessageModel> data) {
                        return convertMessages(data);
                    }

                    // One cache lookup is shared by the whole page. Null entries are skipped, and
                    // a null reply yields an empty list, not null.
                    public List<ChatMessage> convertMessages(List<MessageModel> data) {
                        List<ChatMessage> retList = new ArrayList<ChatMessage>();
                        if (data != null) {
                            ConversationImpl cvst = IMModule.getInstance().getConversationCache().getConversation(cid);
                            for (MessageModel model : data) {
                                if (model != null) {
                                    retList.add(MessageConverter.toMessage(model,
                                            AccountContext.getInstance().getUid(), cvst));
                                }
                            }
                        }
                        return retList;
                    }
                };

        // With no reference message, refTime starts at 0.
        long refTime = refMessage == null ? 0L : refMessage.mCreatedAt;
        // A backward query with no usable reference time uses Long.MAX_VALUE, so no message is
        // excluded as too new. For example, refMessage null with nextDirection false sends
        // Long.MAX_VALUE, while nextDirection true keeps 0.
        if (!nextDirection && refTime <= 0) {
            refTime = Long.MAX_VALUE;
        }

        RpcTracer.traceRpc(rpcDataHandler.getMid(), "[TAG] MsgRpc listMsgs", "[Rpc] listMsgs");
        ServiceFactory.get(IDLMessageService.class).listMessages(cid, nextDirection, refTime, pageSize, rpcDataHandler);
    }

    /**
     * forward message
     *
     * @param message
     * @param callback
     */
    public void forwardMessage(final ChatMessage message, final String toConversationId,
                               Callback<ChatMessage> callback) {
        if (message == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR forward message is null");
            }
            return;
        }
        if (TextUtils.isEmpty(toConversationId)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR toConversationId is empty");
            }
            return;
        }

        // The local id is generated before the request so the same value goes into the forward
        // model and into the returned message.
        final String localId = ImUtils.generateId();
        RpcRequestHandler<SendResultModel, ChatMessage> rpcDataHandler =
                new RpcRequestHandler<SendResultModel, ChatMessage>(callback) {
                    @Override
                    public ChatMessage convertDo(SendResultModel data) {
                        return convertForwardResult(data);
                    }

                    public ChatMessage convertForwardResult(SendResultModel data) {
                        if (data == null) {
                            return null;
                        }

                        // Forwarding returns a new message copied from the original, which stays
                        // untouched. The copy points at the target conversation from the cache
                        // (possibly null), has the current user as sender and is marked read.
                        ChatMessage retMessage = ChatMessage.newInstance();
                        MessageConverter.copyMessage(message, retMessage, false);
                        retMessage.mConversation = IMModule.getInstance().getConversationCache().getConversation(
                                toConversationId);
                        retMessage.mLocalId = localId;
                        retMessage.mSenderId = AccountContext.getInstance().getUid();

                        // Server-assigned id and time replace the copied ones, and the last-modify
                        // time starts equal to the creation time.
                        retMessage.mMid = Utils.longValue(data.messageId);
                        retMessage.mCreatedAt = Utils.longValue(data.createdAt);
                        retMessage.mLastModify = retMessage.mCreatedAt;
                        retMessage.mMessageStatus = Message.MessageStatus.SENT;
                        retMessage.mIsRead = true;
                        // Without a status model the unread and total counts keep whatever
                        // copyMessage set.
                        if (data.model != null) {
                            retMessage.mUnreadCount = Utils.intValue(data.model.unReadCount);
                            retMessage.mTotalCount = Utils.intValue(data.model.totalCount);
                        }
                        retMessage.doAfter();
                        return retMessage;
                    }
                };
        RpcTracer.traceRpc(rpcDataHandler.getMid(), "[TAG] MsgRpc forward", "[Rpc] fwdMsg");
        // The server is given only the original mid, target conversation, sender info and template
        // id, not the message body.
        ServiceFactory.get(IDLSendService.class).forward(
                MessageConverter.toForwardModel(localId, message.mMid,toConversationId,
                            AccountContext.getInstance().getSenderInfo(), message.mTemplateId), rpcDataHandler);
    }

    /**
     * send message
     *
     * @param message
     * @param callback
     */
    public void sendMessage(final ChatMessage message, final Callback<ChatMessage> callback) {
        if (message == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR message is null");
            }
            return;
        }
        RpcRequestHandler<SendResultModel, ChatMessage> rpcDataHandler =
                new RpcRequestHandler<SendResultModel, ChatMessage>(callback) {
                    @Override
                    public ChatMessage convertDo(SendResultModel data) {
                        return convertSendResult(data);
                    }

                    public ChatMessage convertSendResult(SendResultModel data) {
                        // A null reply returns null and leaves the message as it was.
                        if (data == null) {
                            return null;
                        }

                        // Unlike forwardMessage, this updates the caller's message in place and
                        // returns that same object.
                        message.mMid = Utils.longValue(data.messageId);
                        message.mCreatedAt = Utils.longValue(data.createdAt);
                        message.mLastModify = message.mCreatedAt;
                        message.mMessageStatus = Message.MessageStatus.SENT;
                        if (data.model != null) {
                            message.mUnreadCount = Utils.intValue(data.model.unReadCount);
                            message.mTotalCount = Utils.intValue(data.model.totalCount);
                        }
                        return message;
                    }
                };
        RpcTracer.traceRpc(rpcDataHandler.getMid(), "[TAG] MsgRpc send", "[Rpc] sendMsg");
        // The filter, built with 120 * 1000 = 120000, has to be added before send is called so it
        // applies to this request.
        rpcDataHandler.addBeforeFiler(new TimeoutRequestFilter(120 * 1000L));
        ServiceFactory.get(IDLSendService.class).send(
                MessageConverter.toSendModel(message, AccountContext.getInstance().getSenderInfo()), rpcDataHandler);
    }

    /**
     * remove messages
     *
     * @param messageIds
     * @param callback
     */
    public void removeMessages(final List<Long> messageIds, Callback<Void> callback) {
        // Both null and empty lists are rejected before any request.
        if (messageIds == null || messageIds.isEmpty()) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR messageIds is null or empty");
            }
            return;
        }
        final RpcRequestHandler<Void, Void> rpcHandler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void data) {
                return convertVoid(data);
            }

            public Void convertVoid(Void data) {
                return data;
            }
        };
        RpcTracer.traceRpc(rpcHandler.getMid(), "[TAG] MsgRpc delMsgs", "[Rpc] DelMsgs");
        ServiceFactory.get(IDLMessageService.class).removes(messageIds, rpcHandler);
    }

    /**
     * list unread members of a message
     *
     * @param mid message id
     * @param callback
     */
    public void listUnreadMembers(final long mid, Callback<List<MessageReceiver>> callback) {
        if (mid <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }
        // rpc request
        RpcRequestHandler<List<UnReadMemberModel>,
                List<MessageReceiver>> rpcHandler
                = new RpcRequestHandler<List<UnReadMemberModel>, List<MessageReceiver>>(callback) {
            @Override
            public List<MessageReceiver> convertDo(List<UnReadMemberModel> data) {
                return convertMembers(data);
            }

            @Override
            public void onSuccess(List<UnReadMemberModel> data) {
                notifyMembers(data);
            }

            public void notifyMembers(List<UnReadMemberModel> data) {
                MemberConverter.convertUnreadMembers(data, callback);
            }

            public List<MessageReceiver> convertMembers(List<UnReadMemberModel> data) {
                return null;
            }
        };
        RpcTracer.traceRpc(rpcHandler.getMid(), "[TAG] MsgRpc unreadMembers", "[Rpc] unreadMembers");
        ServiceFactory.get(IDLMessageService.class).listUnreadMembers(mid, rpcHandler);
    }

    /**
     * list member status of a message
     *
     * @param mid
     * @param callback
     */
    public void listMemberStatusByMessageId(final List<Long> targetOpenIds, final long mid,
                                                   Callback<List<MessageReceiver>> callback) {
        // Only mid is validated. targetOpenIds is passed to the service as given, even if null or
        // empty.
        if (mid <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        // rpc request
        RpcRequestHandler<List<MemberMessageStatusModel>,
                List<MessageReceiver>> rpcHandler
                = new RpcRequestHandler<List<MemberMessageStatusModel>, List<MessageReceiver>>(callback) {
            @Override
            public List<MessageReceiver> convertDo(List<MemberMessageStatusModel> data) {
                return convertReceivers(data);
            }

            @Override
            public void onSuccess(List<MemberMessageStatusModel> data) {
                notifyReceivers(data);
            }

            public void notifyReceivers(List<MemberMessageStatusModel> data) {
                MemberConverter.convertMemberStatuses(data, callback);
            }

            public List<MessageReceiver> convertReceivers(List<MemberMessageStatusModel> data) {
                return null;
            }
        };
        RpcTracer.traceRpc(rpcHandler.getMid(), "[TAG] MsgRpc listReceiver", "[Rpc] listMsgReceiver");
        ServiceFactory.get(IDLMessageService.class).listMemberStatusByMessageId(
                targetOpenIds, mid, rpcHandler);
    }

    /**
     * recall message
     *
     * @param mid
     * @param callback
     */
    public void recallMessage(Long mid, final Callback<Void> callback) {
        // The check unboxes mid, so a null Long throws NullPointerException before the callback is
        // reached.
        if (mid <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        final RpcRequestHandler<Void, Void> rpcHandler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void data) {
                return convertVoid(data);
            }

            public Void convertVoid(Void data) {
                return data;
            }
        };
        RpcTracer.traceRpc(rpcHandler.getMid(), "[TAG] MsgRpc recallMsg", "[Rpc] RecallMsgs");
        ServiceFactory.get(IDLMessageService.class).recallMessage(mid, rpcHandler);
    }

    /**
     * update message ext attributes
     *
     * @param mid
     * @param extension
     * @param callback
     */
    public void updateExtension(final long mid, final Map<String, String> extension,
                                       Callback<Void> callback) {
        if (mid <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }
        final RpcRequestHandler<Void, Void> rpcHandler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void data) {
                return convertVoid(data);
            }

            public Void convertVoid(Void data) {
                return data;
            }
        };
        // The extension map is sent as given. Neither null nor an empty map is checked, and no
        // trace is recorded for this call.
        ServiceFactory.get(IDLMessageService.class).updateExtension(
                mid, extension, rpcHandler);
    }

    /**
     * update member tag
     *
     * @param mid
     * @param memberTag
     * @param callback
     */
    public void updateMemberTag(final long mid, final long memberTag,
                                final List<Long> targetOpenIds, Callback<Void> callback) {
        // mid is checked first. When both arguments are invalid, only the messageId error is
        // reported.
        if (mid <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        } else if (targetOpenIds == null || targetOpenIds.isEmpty()) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR openIds is null or empty");
            }
            return;
        }

        final RpcRequestHandler<Void, Void> rpcHandler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void data) {
                return convertVoid(data);
            }

            public Void convertVoid(Void data) {
                return data;
            }
        };
        RpcTracer.traceRpc(rpcHandler.getMid(), "[TAG] MsgRpc updatePriTag", "[Rpc] updateMsgPriTag");
        ServiceFactory.get(IDLMessageService.class).updateMemberTag(
                targetOpenIds, mid, memberTag, rpcHandler);
    }

    /**
     * update message status to read
     *
     * @param mids
     * @param callback
     */
    public void updateToRead(final Map<String, String> extras,
                               final List<Long> mids, final Callback<Void> callback) {
        if (mids == null || mids.isEmpty()) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR messageIds is null or empty");
            }
            return;
        }

        // The extras map goes to the SyncRequestHandler. Only success is forwarded here, and a
        // null callback makes success a no-op.
        SyncRequestHandler<Void> rpcHandler = new SyncRequestHandler<Void>(extras) {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        };
        // Read updates go through SyncEngine, not ServiceFactory, and no trace is recorded.
        SyncEngine.get(IDLMessageStatusService.class).updateToRead(mids, rpcHandler);
    }
}
