/*
 * Generic callback delivering a parsed result with a success flag.
 */
package com.ralratec.jiying.logic;

/**
 * <p>描述:数据处理
 * 
 */
public interface DataCallback<T> {
	public void processData(T result, boolean success, int id);

	public void processFail(T result, boolean success);
}
