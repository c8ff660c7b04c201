/*
 * Holds one alias record filled through Marshal: decode receives each field id with its value and
 * casts it into the matching public field, while any id other than one to five is skipped.
 */
package com.alibaba.wukong.idl.user.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.Map;

@SuppressWarnings("all")
public final class AliasModel implements Marshal {
	@FieldId(1)
	public Long openId;
	@FieldId(2)
	public String alias;                   // 名称
	@FieldId(3)
	public String pinyin;                  // 名称拼音
	@FieldId(4)
	public String audio;
	@FieldId(5)
	public Map<String,String> extension;        // 扩展字段

	@Override
	public void decode(int fieldId, Object value) {
		switch (fieldId) {
			case 1: openId = (Long) value; break;
			case 2: alias = (String) value; break;
			case 3: pinyin = (String) value; break;
			case 4: audio = (String) value; break;
			// The generic cast is unchecked, so a map holding other key or value types is stored
			// without error.
			case 5: extension = (Map<String,String>) value; break;
			default: break;
		}
	}
}
