/*
 * Holds a text body, a template id and that template's list of string arguments, each set by
 * decode from a field id and its value.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.List;

public final class TextContentModel implements Marshal {

	@FieldId(1)
	public String text;
	@FieldId(2)
	public String templateId;
	@FieldId(3)
	public List<String> templateData;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			text = (String)data;
			break;
		case 2:
			templateId = (String)data;
			break;
		case 3:
			// The list is kept exactly as passed in, and its element types are not checked.
			templateData = (List<String>)data;
			break;
		}
	}

}
