/*
 * Base for JSON response parsers. Subclasses implement parseJSON, and both helpers read the
 * top-level "code" field, where "000" means success.
 */
package com.ralratec.jiying.logic;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {

	public String TAG = this.getClass().getSimpleName();
	public BaseParser() {

	}

	public abstract T parseJSON(String jsonString) throws JSONException;

	/**
	 * 解析返回头部状态码 code
	 * 
	 * @throws JSONException
	 */
	public  String checkResponse(String jsonString) throws JSONException{
		if(jsonString==null)
			return null;
		JSONObject obj=new JSONObject(jsonString);		
		String status = obj.getString("code");//成功返回000
		return status!=null?status:null;
	}
	
	
	/**
	 * Null input gives false. A missing "code" field makes getString throw JSONException.
	 */
	public  boolean checkStatue(String jsonString) throws JSONException{
		if(jsonString==null)
			return false;
		JSONObject obj=new JSONObject(jsonString);		
		String status = obj.getString("code");//成功返回000
		return status==null||status.equals("000")?true:false;
	}

}
