package com.ralratec.jiying.ui;

import android.os.Bundle;

import com.ralratec.jiying.R;
import com.ralratec.jiying.base.BaseNewActivity;

/**
 * 主界面
 */
public class MainActivity extends BaseNewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
