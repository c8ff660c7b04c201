/*
 * Carries one page of follow records together with next and previous cursor values; decode assigns
 * the list or either cursor by field id.
 */
package com.alibaba.wukong.idl.relation.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.List;

public final class FollowPageModel implements Marshal {

	@FieldId(1)
	public List<FollowModel> models;
	@FieldId(2)
	public Long nextCursor;
	@FieldId(3)
	public Long previousCursor;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			// The list reference is stored directly, and its elements are not checked to be
			// FollowModel.
			models = (List<FollowModel>)data;
			break;
		case 2:
			nextCursor = (Long)data;
			break;
		case 3:
			previousCursor = (Long)data;
			break;
		}
	}

}
