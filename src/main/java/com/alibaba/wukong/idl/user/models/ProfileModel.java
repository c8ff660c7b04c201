/*
 * Holds a user profile filled through Marshal, one field per id from one to thirteen. The decoder
 * calls decode once per received field, and each call casts the value to that field's declared
 * type. Fields never sent stay null, and an unknown id is ignored rather than failing.
 */
package com.alibaba.wukong.idl.user.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

@SuppressWarnings("all")
public final class ProfileModel implements Marshal {
	@FieldId(1)
	public Long openId;
	@FieldId(2)
	public String nick;                    // 昵称
	@FieldId(3)
	public String nickPinyin;              // 昵称拼音
	@FieldId(4)
	public Integer gender;                 // 性别
	@FieldId(5)
	public String avatar;                  // 头像url
	@FieldId(6)
	public String remark;                  // 备注
	@FieldId(7)
	public Long dob;                       // 生日 dateOfBirth
	@FieldId(8)
	public String city;                    // 城市
	@FieldId(9)
	public String stateCode;               // 国家代码
	@FieldId(10)
	public String mobile;                  // 手机
	@FieldId(11)
	public Boolean isActive;               // 是否是活跃用户
	@FieldId(12)
	public Long ver;                       // 版本
	@FieldId(13)
	public String extension;               // 扩展字段

	@Override
	public void decode(int fieldId, Object value) {
		// Each case must match the @FieldId on its field; a value of the wrong type throws
		// ClassCastException, and a null value clears the field.
		switch (fieldId) {
			case 1: openId = (Long) value; break;
			case 2: nick = (String) value; break;
			case 3: nickPinyin = (String) value; break;
			case 4: gender = (Integer) value; break;
			case 5: avatar = (String) value; break;
			case 6: remark = (String) value; break;
			case 7: dob = (Long) value; break;
			case 8: city = (String) value; break;
			case 9: stateCode = (String) value; break;
			case 10: mobile = (String) value; break;
			case 11: isActive = (Boolean) value; break;
			case 12: ver = (Long) value; break;
			// Here extension is a plain String, unlike the map in AliasModel, so the two models
			// cast it differently.
			case 13: extension = (String) value; break;
			default: break;
		}
	}
}
