/*
 * Holds a day string with an integer level and type; decode writes whichever of the three fields
 * the id selects and ignores ids outside 1 to 3.
 */
package com.alibaba.wukong.idl.trace.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class PushTraceModel implements Marshal {

	@FieldId(1)
	public String day;
	@FieldId(2)
	public Integer level;
	@FieldId(3)
	public Integer type;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			day = (String)data;
			break;
		case 2:
			level = (Integer)data;
			break;
		case 3:
			type = (Integer)data;
			break;
		}
	}

}
