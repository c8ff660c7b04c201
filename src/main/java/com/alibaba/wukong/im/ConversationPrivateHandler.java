/*
 * Applies pushes in the "conp" namespace that change per-conversation flags (sort, hide,
 * notification off) to the in-memory conversation cache. handlePush traces the push and delegates
 * to the static handle. handle looks the conversation up by id, copies each field the push carries
 * and then acks success. It acks even when the model is null or the conversation is not cached, in
 * which case nothing is changed.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.ConversationPrivateModel;
import com.alibaba.wukong.im.context.IMModule;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

/**
 * ConversationPrivateHandler
 * namespace: conp
 */
public class ConversationPrivateHandler extends ReceiverMessageHandler<ConversationPrivateModel> {

    private static final String TAG = "ConvPriHandler";

    @Override
    public void onReceived(ConversationPrivateModel conversationPrivateModel, AckCallback ackCallback) {
        handlePush(conversationPrivateModel, ackCallback);
    }

    public ConversationPrivateHandler() {
        super("conp", ConversationPrivateModel.class);
    }

    /**
     * handle push message
     *
     * @param pushModel push message
     * @param callback  ack callback
     */
    public void handlePush(final ConversationPrivateModel pushModel, AckCallback callback) {
        Log.v(TAG, "receive ConversationSortModel");
        // A null push is dropped without an ack; handle takes the callback
        // and is left to ack.
        if (pushModel != null) {
            TraceSpan ts = null;
            try {
                ts = RpcTracer.startTrace("[TAG] ConvPri start");
                ts.traceWithMid("[Push] ConvPri cid=" + pushModel.conversationId,
                        callback != null ? callback.getMid() : "");
                handle(callback, pushModel);
            } finally {
                RpcTracer.endTrace(ts);
            }
        }

    }

    public static void handle(AckCallback ackCallback, ConversationPrivateModel model) {
        // A null model short-circuits to a null conversation, so the method goes straight to the
        // ack without touching the cache.
        ConversationImpl conversation = model == null ? null : IMModule.getInstance().getConversationCache()
                .getConversation(model.conversationId);
        if (conversation != null) {
            // A null field means "unchanged". A push carrying only hide leaves the cached sort and
            // notificationOff values as they were.
            if (model.sort != null) {
                conversation.mSort = model.sort;
            }
            if (model.hide != null) {
                conversation.mIsHide = model.hide;
            }
            if (model.notificationOff != null) {
                conversation.mNotificationOff = model.notificationOff;
            }
        }
        // The ack is unconditional: it is sent whether or not a cached conversation was found or
        // updated.
        AckUtils.ackSuccess(ackCallback);
    }
}
