/*
 * Holds an outgoing message: its ids, type codes, content, tag, string extension map, nickname,
 * receiver ids and a push model, each set by decode from a field id and an already-decoded value.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class SendMessageModel implements Marshal {

	@FieldId(1)
	public String uuid;
	@FieldId(2)
	public String conversationId;
	@FieldId(3)
	public Integer type;
	@FieldId(4)
	public Integer creatorType;
	@FieldId(5)
	public ContentModel content;
	@FieldId(6)
	public Long tag;
	@FieldId(7)
	public Map<String, String> extension;
	@FieldId(8)
	public String nickName;
	@FieldId(9)
	public List<Long> receivers;
	@FieldId(10)
	public XpnPushModel xpnModel;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		// Ids outside 1 to 10 match no case and are ignored, and a null value passes every cast
		// and clears the matching field.
		switch (id) {
		case 1:
			uuid = (String)data;
			break;
		case 2:
			conversationId = (String)data;
			break;
		case 3:
			type = (Integer)data;
			break;
		case 4:
			creatorType = (Integer)data;
			break;
		case 5:
			content = (ContentModel)data;
			break;
		case 6:
			tag = (Long)data;
			break;
		case 7:
			// Only the Map type is checked at runtime; the key and value types are not.
			extension = (Map<String, String>)data;
			break;
		case 8:
			nickName = (String)data;
			break;
		case 9:
			receivers = (List<Long>)data;
			break;
		case 10:
			xpnModel = (XpnPushModel)data;
			break;
		}
	}

}
