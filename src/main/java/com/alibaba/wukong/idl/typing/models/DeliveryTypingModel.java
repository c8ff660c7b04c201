/*
 * Wraps a list of typing records, which decode assigns for field id 1 without checking the element
 * type.
 */
package com.alibaba.wukong.idl.typing.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.List;

public final class DeliveryTypingModel implements Marshal {

	@FieldId(1)
	public List<TypingModel> typingModels;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			typingModels = (List<TypingModel>)data;
			break;
		}
	}

}
