/*
 * Inflates the toolbar layout and hands camera button clicks straight to the hosting activity.
 */
package com.ralratec.jiying.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralratec.jiying.R;

/**
 * 替换表情输入框的工具栏，相机按钮交给宿主处理
 */
public class ToolbarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_toolbar, container, false);
		// The cast means the host activity must implement View.OnClickListener; if it does not, a
		// ClassCastException is thrown when the view is created.
		view.findViewById(R.id.iv_camera).setOnClickListener((View.OnClickListener) getActivity());
		return view;
	}
}
