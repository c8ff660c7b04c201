/*
 * Turns a push in the "msg" namespace into a ChatMessage, stores it and keeps the conversation
 * cache in step. handlePush wraps the pushed base message in a MessageModel marked unread, fills
 * in sender-side counts from the cached conversation, converts it, and starts a
 * ConversationSyncTask on the account executor. onExecuteRpc saves the message. If the message has
 * a local conversation it updates the cache; if not, it fetches the conversation, and that result
 * reaches afterRpc. afterRpc merges the fetched conversation, binds it to the message, resets
 * counts for the user's own messages and dispatches the message.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.ReceiverMessageStatusModel;
import com.alibaba.wukong.idl.im.models.SenderMessageStatusModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

/**
 * message push handler
 * namespace: msg
 */
public class MessagePushHandler extends ReceiverMessageHandler<BaseMessageModel> {

    private static final String TAG = "MessageHandler";

    @Override
    public void onReceived(BaseMessageModel message, AckCallback ackCallback) {
        handlePush(message, ackCallback);
    }

    public MessagePushHandler() {
        super("msg", BaseMessageModel.class);
    }

    public void handlePush(final BaseMessageModel pushModel, final AckCallback callback) {
        Log.v(TAG, "receive BaseMessageModel");
        if (pushModel == null) {
            return;
        }

        TraceSpan ts = null;
        try {
            ts = RpcTracer.startTrace("[TAG] MsgPush start");
            ts.traceWithMid("[Push] Recv msg " + pushModel.messageId + " cid=" + pushModel.conversationId,
                    callback != null ? callback.getMid() : "");

            // The push carries only the base message, so a full MessageModel is built around it
            // for the converter.
            final MessageModel msgModel = new MessageModel();
            msgModel.baseMessage = pushModel;
            // An incoming message always starts as UNREAD on the receiver side.
            msgModel.receiverMessageStatus = new ReceiverMessageStatusModel();
            msgModel.receiverMessageStatus.readStatus = Message.ReadStatus.UNREAD.typeValue();
            ConversationImpl cvst = IMModule.getInstance().getConversationCache().getConversation(pushModel.conversationId);
            // Counts exclude the sender. In a cached conversation of 5 members, unReadCount is 4
            // and totalCount is 5. With no cached conversation, senderMessageStatus stays null.
            if (cvst != null) {
                msgModel.senderMessageStatus = new SenderMessageStatusModel();
                msgModel.senderMessageStatus.unReadCount = cvst.totalMembers() - 1;
                msgModel.senderMessageStatus.totalCount = cvst.totalMembers();
            }

            // cvst may be null here. That case is detected later through message.conversation()
            // and triggers the fetch.
            final ChatMessage message = MessageConverter.toMessage(msgModel,
                    AccountContext.getInstance().getUid(), cvst);
            // Captured as a final local so the anonymous task can read it on the executor thread.
            final OpenIdExModel openIdModel = pushModel.openIdEx;

            new ConversationSyncTask<Void, ConversationImpl>(null, true,
                    AccountContext.getInstance().getExecutor()) {
                @Override
                public void onExecuteRpc(Void param, Callback<ConversationImpl> rpcHandler) {
                    TraceSpan ts = null;
                    try {
                        ts = RpcTracer.startTrace("[TAG] MsgPush exe");

                        // openIdEx is optional. When present, the member's open-id tag is updated
                        // before the message is saved.
                        if (openIdModel != null) {
                            MemberConverter.updateOpenIdTag(
                                    Utils.longValue(openIdModel.openId), Utils.longValue(openIdModel.tag));
                        }

                        // A CacheException is the only path that acks failure. It returns before
                        // the success ack, while the finally still ends the span.
                        try {
                            boolean saveMessageOK = IMModule.getInstance().getMessageCache()
                                    .saveMessage(pushModel.conversationId, message);
                            // A false result from saveMessage only logs an error. Execution then
                            // falls through to ackSuccess, so the push is acked as handled.
                            if (saveMessageOK) {
                                ts.info("[Push] Save msg suc");
                                // A message with no local conversation makes the conversation be
                                // fetched; its result goes to afterRpc.
                                if (message.conversation() == null) {
                                    ts.error("[Push] Conv null");
                                    // The fetched conversation is delivered through rpcHandler to
                                    // afterRpc, which binds it and dispatches the message.
                                    IMModule.getInstance().getConversationRpc().getConversation(
                                            pushModel.conversationId, rpcHandler);
                                } else {
                                    // With a known conversation, the cache is updated from the
                                    // message here and afterRpc's fetch branch does not apply.
                                    IMModule.getInstance().getConversationCache().updateWithMessage(
                                            pushModel.conversationId, message);
                                }
                            } else {
                                ts.error("[Push] Save msg err");
                            }
                        } catch (CacheException e) {
                            ts.error("[Push] Save msg err");
                            AckUtils.ackFailed(callback, "save msg err");
                            return;
                        }
                    } finally {
                        RpcTracer.endTrace(ts);
                    }

                    // Reached whenever no CacheException was thrown, whether the save returned
                    // true or false.
                    AckUtils.ackSuccess(callback);
                }

                @Override
                public Result afterRpc(Result rpcResult) {
                    TraceSpan ts = null;
                    try {
                        ts = RpcTracer.startTrace("[TAG] MsgPush after");

                        // Only a successful call with a non-null conversation is acted on. Any
                        // other result is returned unchanged with no binding or dispatch.
                        if (rpcResult.mIsSuccess && rpcResult.mRpcResult != null) {
                            int mergeRet = IMModule.getInstance().getConversationCache()
                                    .mergeConversation(rpcResult.mRpcResult);
                            ts.info("[Push] Rpc get conv suc");
                            // A merge result of 2 binds the freshly fetched object. Any other
                            // value binds whatever the cache now holds for the conversation id.
                            if (mergeRet == 2) {
                                MessageConverter.bindConversation(message, rpcResult.mRpcResult);
                            } else {
                                MessageConverter.bindConversation(message, IMModule.getInstance().getConversationCache().getConversation(pushModel.conversationId));
                            }

                            // For a message the current user sent, the counts are recomputed from
                            // the fetched member total. With 3 members the result is 2 unread of
                            // 3.
                            if (message.senderId() == AccountContext.getInstance().getUid()) {
                                ts.info("[Push] Self reset unread count");
                                IMModule.getInstance().getMessageCache().updateUnreadCount(rpcResult.mRpcResult.conversationId(), message,
                                        rpcResult.mRpcResult.totalMembers() - 1, rpcResult.mRpcResult.totalMembers());
                            }

                            // Dispatch happens only in this successful-fetch branch.
                            MessageDispatcher.dispatchMessage(message);
                        }
                    } finally {
                        RpcTracer.endTrace(ts);
                    }

                    return rpcResult;
                }
            }.start();
        } finally {
            // Closes the outer span once the task has been started, not when it finishes.
            RpcTracer.endTrace(ts);
        }
    }
}
