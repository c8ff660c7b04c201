/*
 * Describes one follow record with an open id, a status, a tag and a last-modified value, each
 * filled by decode from its field id; any field that is never decoded stays null.
 */
package com.alibaba.wukong.idl.relation.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class FollowModel implements Marshal {

	@FieldId(1)
	public Long openId;
	@FieldId(2)
	public Integer status;
	@FieldId(3)
	public Long tag;
	@FieldId(4)
	public Long lastModify;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			openId = (Long)data;
			break;
		case 2:
			status = (Integer)data;
			break;
		case 3:
			tag = (Long)data;
			break;
		case 4:
			lastModify = (Long)data;
			break;
		}
	}

}
