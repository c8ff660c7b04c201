/*
 * An activity base that, on create, sets the layout if a subclass gives one and injects views with
 * ButterKnife. It then configures the action bar's back arrow and title and calls initView and
 * initData, in that order. Subclasses override the hook methods. The home item finishes the
 * activity, and one progress dialog is reused across showWaitDialog calls.
 */
package com.ralratec.jiying.base;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.ralratec.jiying.interf.BaseViewInterface;
import com.ralratec.jiying.ui.dialog.DialogControl;

/**
 * 带标题栏的界面基类：布局、注入、标题与返回键，然后 initView、initData
 */
public class BaseActivity extends BaseNewActivity implements DialogControl, BaseViewInterface,
		View.OnClickListener {

	private ProgressDialog _waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout id of 0 means none, for subclasses that set their content themselves; injection
		// still runs afterwards.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		// Runs after setContentView and before initView and initData, so injected fields are set
		// when those hooks run.
		ButterKnife.inject(this);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(hasBackButton());
			// A title id of 0 leaves the action bar's current title.
			if (getActionBarTitle() != 0) {
				actionBar.setTitle(getActionBarTitle());
			}
		}
		initView();
		initData();
	}

	protected int getLayoutId() {
		return 0;
	}

	protected boolean hasBackButton() {
		return false;
	}

	protected int getActionBarTitle() {
		return 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item finishes the activity; hasBackButton decides whether the action bar offers
		// it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public ProgressDialog showWaitDialog() {
		return showWaitDialog("");
	}

	@Override
	public ProgressDialog showWaitDialog(int resid) {
		return showWaitDialog(getString(resid));
	}

	@Override
	public ProgressDialog showWaitDialog(String text) {
		// Created on first use and kept; later calls only change the message and show it again.
		if (_waitDialog == null) {
			_waitDialog = new ProgressDialog(this);
		}
		_waitDialog.setMessage(text);
		_waitDialog.show();
		return _waitDialog;
	}

	@Override
	public void hideWaitDialog() {
		// Does nothing when no dialog exists or it is already hidden.
		if (_waitDialog != null && _waitDialog.isShowing()) {
			_waitDialog.dismiss();
		}
	}
}
