/*
 * Single-method callback that hands back a result of any type.
 */
package com.ralratec.jiying.interf;

public interface ICallbackResult {
	
	public void OnBackResult(Object result);
}
