/*
 * Groups seven lists of message, status, tag and conversation records; decode stores each list
 * under its field id and keeps whatever list object the caller hands over.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.List;

public final class ReconnectMessageModel implements Marshal {

	@FieldId(1)
	public List<MessageModel> messageList;
	@FieldId(2)
	public List<DeliveryMessageStatusModel> readList;
	@FieldId(3)
	public List<ConversationNotificationModel> conversationList;
	@FieldId(4)
	public List<MessageTagNoticeModel> messageTagList;
	@FieldId(5)
	public List<MessageReadStatusListModel> readStatusList;
	@FieldId(6)
	public List<ConversationPrivateModel> conversationPrivateList;
	/**
	 * The field ids skip 7, and decode has no case for it, so a value sent with id 7 is dropped
	 * like any other unknown id.
	 */
	@FieldId(8)
	public List<MessageNoticeModel> msgNoticeList;


	/**
	 * Each cast checks only that data is a List, because generic element types are erased, so a
	 * list holding the wrong model type is accepted here and fails only when an element is read.
	 */
	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			messageList = (List<MessageModel>)data;
			break;
		case 2:
			readList = (List<DeliveryMessageStatusModel>)data;
			break;
		case 3:
			conversationList = (List<ConversationNotificationModel>)data;
			break;
		case 4:
			messageTagList = (List<MessageTagNoticeModel>)data;
			break;
		case 5:
			readStatusList = (List<MessageReadStatusListModel>)data;
			break;
		case 6:
			conversationPrivateList = (List<ConversationPrivateModel>)data;
			break;
		case 8:
			msgNoticeList = (List<MessageNoticeModel>)data;
			break;
		}
	}

}
