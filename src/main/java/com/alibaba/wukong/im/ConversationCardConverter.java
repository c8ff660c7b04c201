/*
 * Turns a server conversation card into a ConversationCard for the given account. It wraps the
 * card's base conversation in a fresh ConversationModel so ConversationImpl.fromModel can build
 * it. That model carries no last messages, so the card's conversation has no last message.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.ConversationCardModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.im.utils.Utils;

public class ConversationCardConverter {

    public static ConversationCard toCard(ConversationCardModel model, long uid) {
        if (model == null) {
            return null;
        }
        // If model.baseConversation is null, fromModel returns null and mConversation stays null.
        ConversationModel conversationModel = new ConversationModel();
        conversationModel.baseConversation = model.baseConversation;
        ConversationCard card = new ConversationCard();
        card.mConversation = ConversationImpl.fromModel(conversationModel, uid);
        card.mOpenId = Utils.longValue(model.openId);
        // A null isMember counts as false.
        card.mIsMember = model.isMember != null && model.isMember;
        return card;
    }
}
