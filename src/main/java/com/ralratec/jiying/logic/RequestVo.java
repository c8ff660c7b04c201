/*
 * Request data: URL, string form parameters, optional response parser, context.
 */
package com.ralratec.jiying.logic;

import android.content.Context;

import java.util.HashMap;

public class RequestVo {

	public HashMap<String, String> requestDataMap;
	public String                  requestURL;
	/**
	 * When null, BaseTask skips checks and parsing; msg.what stays 200.
	 */
	public BaseParser<?>           jsonParser = null;                     // 默认不解析
	public Context                 context;

	public RequestVo() {
		requestDataMap = new HashMap<String, String>();
	}

}
