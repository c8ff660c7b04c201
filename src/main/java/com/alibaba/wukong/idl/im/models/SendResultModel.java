/*
 * Records the result of a send: a message id, a creation time and a nested sender status model,
 * each assigned by decode under field ids 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class SendResultModel implements Marshal {

	@FieldId(1)
	public Long messageId;
	@FieldId(2)
	public Long createdAt;
	@FieldId(3)
	public SenderMessageStatusModel model;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			messageId = (Long)data;
			break;
		case 2:
			createdAt = (Long)data;
			break;
		case 3:
			model = (SenderMessageStatusModel)data;
			break;
		}
	}

}
