/*
 * Holds a template key and value string pair; decode sets the key for id 1 and the value for id 2,
 * and ignores any other id.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class XpnActionModel implements Marshal {

	@FieldId(1)
	public String templateKey;
	@FieldId(2)
	public String templateValue;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			templateKey = (String)data;
			break;
		case 2:
			templateValue = (String)data;
			break;
		}
	}

}
