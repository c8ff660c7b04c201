/*
 * Holds one log entry: a code, user and app identifiers, operating system and device details, a
 * level and the message text, each stored by decode under field ids 1 to 10.
 */
package com.alibaba.wukong.idl.trace.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class LogModel implements Marshal {

	@FieldId(1)
	public Integer code;
	@FieldId(2)
	public String uid;
	@FieldId(3)
	public String app;
	@FieldId(4)
	public String appVer;
	@FieldId(5)
	public String os;
	@FieldId(6)
	public String osVer;
	@FieldId(7)
	public String manufacturer;
	@FieldId(8)
	public String model;
	@FieldId(9)
	public Integer level;
	@FieldId(10)
	public String message;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		// Each case casts data to the field's declared type, so a value of another type throws
		// ClassCastException and leaves the field unchanged; ids beyond 10 are ignored.
		switch (id) {
		case 1:
			code = (Integer)data;
			break;
		case 2:
			uid = (String)data;
			break;
		case 3:
			app = (String)data;
			break;
		case 4:
			appVer = (String)data;
			break;
		case 5:
			os = (String)data;
			break;
		case 6:
			osVer = (String)data;
			break;
		case 7:
			manufacturer = (String)data;
			break;
		case 8:
			model = (String)data;
			break;
		case 9:
			level = (Integer)data;
			break;
		case 10:
			message = (String)data;
			break;
		}
	}

}
