/*
 * Declares the view-setup and data-loading hooks a fragment implements.
 */
package com.ralratec.jiying.interf;

import android.view.View;

/**
 *<p>描述:Fragment */
public interface BaseFragmentInterface {

	void initView(View view);

	void initData();
}
