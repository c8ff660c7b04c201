/*
 * Pairs a nested id model with an integer status; decode fills one of the two by field id and
 * leaves the other as it was.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class UnReadMemberModel implements Marshal {

	@FieldId(1)
	public OpenIdExModel openIdEx;
	@FieldId(2)
	public Integer status;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			openIdEx = (OpenIdExModel)data;
			break;
		case 2:
			status = (Integer)data;
			break;
		}
	}

}
