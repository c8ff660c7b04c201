/*
 * Declares parameterless view-setup and data-loading hooks for an activity.
 */
package com.ralratec.jiying.interf;

/**
 *<p>描述:Activity */
public interface BaseViewInterface {

	public void initView();

	public void initData();
}
