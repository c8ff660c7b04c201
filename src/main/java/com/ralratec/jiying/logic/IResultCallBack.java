/*
 * Callback receiving a result string on success, or a bare failure.
 */
package com.ralratec.jiying.logic;

/**
 * <p>
 * 描述:结果回调接口
 */
public interface IResultCallBack {

	void OnSuccess(String result);

	void Onfail();
}
