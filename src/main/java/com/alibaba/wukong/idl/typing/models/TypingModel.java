/*
 * Holds one typing record: a conversation id plus integer type and command codes, each assigned by
 * decode under field ids 1, 2 and 3; other ids change nothing.
 */
package com.alibaba.wukong.idl.typing.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class TypingModel implements Marshal {

	@FieldId(1)
	public String conversationId;
	@FieldId(2)
	public Integer type;
	@FieldId(3)
	public Integer command;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			conversationId = (String)data;
			break;
		case 2:
			type = (Integer)data;
			break;
		case 3:
			command = (Integer)data;
			break;
		}
	}

}
