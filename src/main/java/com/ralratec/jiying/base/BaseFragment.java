/*
 * A fragment base with empty initView, initData and click hooks for subclasses to override; it
 * calls none of them itself.
 */
package com.ralratec.jiying.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ralratec.jiying.interf.BaseFragmentInterface;

/**
 * 碎片基类
 */
public class BaseFragment extends Fragment implements BaseFragmentInterface, View.OnClickListener {

	@Override
	public void initView(View view) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}
}
