/*
 * Replays everything a reconnect push carries: chat messages, read statuses, conversation notices,
 * message tags, conversation private data and message notices. The work runs as a
 * ConversationSyncTask on the account executor. onExecuteRpc saves messages for cached
 * conversations in bulk, one conversation at a time, acks the push, and holds back messages whose
 * conversation is not cached. It then fetches those conversations by RPC, and afterRpc saves them
 * and dispatches the held messages. The bundled sub-lists are replayed through the static per-type
 * handlers with a null ack, so only the reconnect push itself is acked.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.idl.im.models.ConversationPrivateModel;
import com.alibaba.wukong.idl.im.models.DeliveryMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.MessageNoticeModel;
import com.alibaba.wukong.idl.im.models.MessageTagNoticeModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.ReconnectMessageModel;
import com.alibaba.wukong.im.context.IMModule;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReconnectHandler extends ReceiverMessageHandler<ReconnectMessageModel> {

	public ReconnectHandler() {
        super("reconn", ReconnectMessageModel.class);
    }

    @Override
    public void onReceived(ReconnectMessageModel model, AckCallback ackCallback) {
        handleReconnect(model, ackCallback);
    }

    public void handleReconnect(ReconnectMessageModel model, AckCallback ackCallback) {
        Log.v("ReconnectHandler", "receive ReconnectMessageModel");
        if (model != null) {
            TraceSpan tracer = null;
            try {
                tracer = RpcTracer.start("[TAG] Reconnect start");
                // The task is built with no outer callback, so its results reach only listeners,
                // caches and the ack.
                new ConversationSyncTask<Void, List<ConversationImpl>>(null, true, AccountContext
                        .current().getExecutor()) {

                    // Keyed by conversation id. onExecuteRpc fills it, and afterRpc reads it once
                    // the missing conversations arrive.
                    final Map<String, List<ChatMessage>> pendingMessages = new HashMap<String, List<ChatMessage>>();

                    @Override
                    public void onExecuteRpc(Void dummyVar, final Callback<List<ConversationImpl>> callback) {
                        // This inner span is separate from the outer one, which is finished as
                        // soon as start() returns.
                        TraceSpan tracer = null;
                        try {
                            tracer = RpcTracer.start("[TAG] Reconnect exe");
                            tracer.record("[Push] Recv recon" , ackCallback != null ? ackCallback.getMid() : "");
                            // With no messages the whole save block is skipped, but the push is
                            // still acked and the other lists are still processed.
                            if (null != model.messageList && !model.messageList.isEmpty()) {
                                Map<String, List<ChatMessage>> messageListMap = new HashMap<String, List<ChatMessage>>();
                                Map<String, ChatMessage> lastmessageList = new HashMap<String, ChatMessage>();
                                Map<Long, OpenIdExModel> openIdExMap = new HashMap<Long, OpenIdExModel>();
                                tracer.info("[Push] Recv msgs sz=" + model.messageList.size());
                                for (MessageModel messageModel : model.messageList) {
                                    // The cache lookup decides which path the message takes below,
                                    // and the same conversation, or null, is given to the
                                    // converter.
                                    String cid = messageModel.baseMessage.conversationId;
                                    ConversationImpl conversation = IMModule.getInstance().getConversationCache()
                                            .getConversation(cid);

                                    // Conversion may return null, which drops the message together
                                    // with its openIdEx entry.
                                    ChatMessage message = MessageConverter.toMessage(messageModel,
                                            AccountContext.current().getUid(), conversation);
                                    if (message == null) {
                                        continue;
                                    }
                                    // Messages for a conversation not in the cache are held in
                                    // pendingMessages and handled after the ack.
                                    if (conversation == null) {
                                        // pending message
                                        List<ChatMessage> convMsgList = pendingMessages.get(cid);
                                        if (convMsgList == null) {
                                            convMsgList = new ArrayList<ChatMessage>();
                                            pendingMessages.put(cid, convMsgList);
                                        }
                                        convMsgList.add(message);
                                    } else {
                                        List<ChatMessage> convMsgList = messageListMap.get(cid);
                                        if (convMsgList == null) {
                                            convMsgList = new ArrayList<ChatMessage>();
                                            messageListMap.put(cid, convMsgList);
                                        }
                                        convMsgList.add(message);

                                        // compute the last message
                                        ChatMessage lastMessage = lastmessageList.get(cid);
                                        // Keeps the newest message per conversation by createdAt.
                                        // For example, times 5, 9 and 7 leave 9; on a tie the
                                        // first message seen is kept, because the test is strictly
                                        // greater.
                                        if (lastMessage == null
                                                || message.createdAt() > lastMessage.createdAt()) {
                                            lastmessageList.put(cid, message);
                                        }
                                    }

                                    // collect the openIdEx models
                                    OpenIdExModel openIdModel = messageModel.baseMessage.openIdEx;
                                    if (openIdModel != null) {
                                        // Keyed by openId, so a sender that appears more than once
                                        // keeps the last model seen.
                                        openIdExMap.put(openIdModel.openId, openIdModel);
                                    }
                                }

                                // save message list
                                for (Map.Entry<String, List<ChatMessage>> msgList : messageListMap
                                        .entrySet()) {
                                    ArrayList<ChatMessage> addList;
                                    String cid = msgList.getKey();
                                    List<ChatMessage> msgs = msgList.getValue();
                                    if (TextUtils.isEmpty(cid) || msgs == null) {
                                        continue;
                                    }
                                    // A bulk save failure acks the whole push as failed and
                                    // returns at once. No success ack is sent, later conversations
                                    // are not saved, last messages and openIds are not stored, and
                                    // pending messages and the other lists are not processed.
                                    try {
                                        addList = IMModule.getInstance().getMessageCache()
                                                .saveMessages(cid, msgs);
                                    } catch (CacheException e) {
                                        tracer.error("[Push] bulk save msg err cid=" + cid + " sz="
                                                + msgs.size());
                                        // ack fail
                                        AckUtils.ackFailed(ackCallback, "save msgs fail, " + cid);
                                        return;
                                    }
                                    // Only what saveMessages returns is dispatched, as RECONNECT
                                    // data. A null return is logged as an error or duplicate, and
                                    // nothing is dispatched for that conversation.
                                    if (addList != null) {
                                        tracer.info("[Push] Save msgs succ cid=" + cid + " sz="
                                                + addList.size());
                                        MessageDispatcher.dispatch(
                                                new ArrayList<Message>(addList), MessageListener
                                                        .DataType.RECONNECT);
                                    } else {
                                        tracer.error("[Push] Save msgs err or exist cid=" + cid
                                                + " sz=" + msgs.size());
                                    }
                                }
                                // Last messages and openIds are stored only after every
                                // per-conversation save has succeeded.
                                IMModule.getInstance().getConversationCache()
                                        .updateLastMessages(lastmessageList);
                                // save the open ids
                                MemberConverter.saveOpenIds(openIdExMap.values());
                            }
                            // ack success
                            AckUtils.ackSuccess(ackCallback);
                            tracer.info("[Push] Ack succ ");
                            // Success was acked just above, before pending messages are stored and
                            // before the conversation RPC, so failures from here on do not change
                            // the ack.
                            if (pendingMessages.size() > 0) {
                                tracer.error("[Push] Conv not exist, sz=" + pendingMessages.size());
                                Set<String> cidSet = pendingMessages.keySet();
                                for (String cid : cidSet) {
                                    // A save failure for a pending conversation is only logged;
                                    // the loop continues, and the conversation is still requested.
                                    try {
                                        IMModule.getInstance().getMessageCache()
                                                .saveMessages(cid, pendingMessages.get(cid));
                                    } catch (CacheException e) {
                                        tracer.error("[Push] bulk save msg err, absent cid=" + cid);
                                    }
                                }

                                List<String> cids = new ArrayList<String>(cidSet);
                                if (!cids.isEmpty()) {
                                    // The fetched conversations return through the task's
                                    // callback, whose result type is the ConversationImpl list
                                    // that afterRpc handles.
                                    IMModule.getInstance().getConversationRpc()
                                            .getConversations(cids, callback);
                                }
                            }
                            
                            // read status data
                        	if(null != model.readList && !model.readList.isEmpty()) {
                        		// Each sub-list is replayed with a null ack callback because the
                        		// reconnect push has already been acked. These lists run even when
                        		// the push carried no messages.
                        		for(DeliveryMessageStatusModel message: model.readList) {
                        			DeliveryStatusHandler.handle(null, message);
                        		}
                        	}

                            // conv data
                            if (null != model.conversationList && !model.conversationList.isEmpty()) {
                                for (ConversationNotificationModel conv : model.conversationList) {
                                	 ConversationNotifyHandler.handle(null, conv);
                                }
                            }
                            
                            // tag data
                            if (null != model.messageTagList && !model.messageTagList.isEmpty()) {
                                for (MessageTagNoticeModel tag : model.messageTagList) {
                                	 MessageTagHandler.handle(null, tag);
                                }
                            }
                            
                            // conversation private data
                            if (null != model.conversationPrivateList && !model.conversationPrivateList.isEmpty()) {
                                for (ConversationPrivateModel privateData : model.conversationPrivateList) {
                                	 ConversationPrivateHandler.handle(null, privateData);
                                }
                            }
                            
                            // notice data
                            if (null != model.msgNoticeList && !model.msgNoticeList.isEmpty()) {
                                for (MessageNoticeModel notice : model.msgNoticeList) {
                                	 MessageInfoHelper.handle(null, notice);
                                }
                            }
                        } finally {
                            RpcTracer.finish(tracer);
                        }
                    }

                    @Override
                    public Result afterRpc(Result result) {
                        TraceSpan tracer = null;
                        try {
                            tracer = RpcTracer.start("[TAG] Reconnect after");
                            // Conversations are saved only after a successful RPC with a non-null
                            // list. If saveConversations returns null or an empty list, nothing is
                            // dispatched.
                            if (result.mIsSuccess && null != result.mRpcResult) {
                                tracer.info("[Push] Rpc get conv suc");
                                ArrayList<ConversationImpl> addList = IMModule.getInstance()
                                        .getConversationCache().saveConversations(result.mRpcResult);
                                if (null == addList || addList.isEmpty()) {
                                    return result;
                                }
                                for (Conversation co : addList) {
                                    // Only conversations that saveConversations returned get their
                                    // pending messages. For example, if A and B were pending but
                                    // only A comes back, B's messages are not dispatched here.
                                    List<ChatMessage> list = pendingMessages.get(co
                                            .conversationId());
                                    if (null == list || list.isEmpty()) {
                                        continue;
                                    }
                                    // bind the messages to the conversation
                                    for (ChatMessage msg : list) {
                                        // These messages were converted while their conversation
                                        // was null, so each is bound to the saved conversation
                                        // before listeners see it.
                                        MessageConverter.bindConversation(msg, (ConversationImpl) co);
                                    }
                                    // dispatch to the listeners
                                    MessageDispatcher.dispatch(new ArrayList<Message>(list),
                                            MessageListener.DataType.RECONNECT);
                                }
                            }
                        } finally {
                            RpcTracer.finish(tracer);
                        }
                        // The result is returned unchanged on every path.
                        return result;
                    }
                }.start();
            } finally {
                RpcTracer.finish(tracer);
            }
        }
    }
}
