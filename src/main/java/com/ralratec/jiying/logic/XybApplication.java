/*
 * Application subclass that records itself in an instance field when constructed and returns it
 * through getInstance.
 */
package com.ralratec.jiying.logic;

import android.app.Application;

/** 
 *<p>描述:APP全局运行环境  */
public class XybApplication extends Application {

	XybApplication instance = null;

	public XybApplication() {
		instance = this;
	}

	public XybApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

}
