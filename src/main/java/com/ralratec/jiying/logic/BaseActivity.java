/*
 * Abstract activity base. In onCreate it opens the private "xybSetting" preferences, hides the
 * title bar, then runs subclass hooks in a fixed order: loadViewLayout, ButterKnife injection,
 * findViewById, setListener, processLogic. getDataFromServer queues a BaseTask on the shared
 * thread pool, paired with a BaseHandler that carries the callback and the request. Optional
 * loading, network-error and empty-data views are toggled by helpers that do nothing while the
 * view is null.
 */
package com.ralratec.jiying.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	public String               TAG         = this.getClass().getSimpleName();
	private ThreadPoolManager   threadPoolManager = ThreadPoolManager
														.getInstance();
	protected Context           context;
	protected ProgressDialog    progressDialog;
	public  SharedPreferences sp;
	public  SharedPreferences.Editor editor;
	public View no_data, net_error, loading;

	public void showLoading() {
		if (loading != null)
			loading.setVisibility(View.VISIBLE);
	}

	public void disLoading() {
		if (loading != null)
			loading.setVisibility(View.INVISIBLE);
	}

	public void showNetError() {
		if (net_error != null)
			net_error.setVisibility(View.VISIBLE);
	}

	public void disNetError() {
		if (net_error != null)
			net_error.setVisibility(View.INVISIBLE);
	}

	public void showNodata() {
		if (no_data != null)
			no_data.setVisibility(View.VISIBLE);
	}
	public void disNodata() {
		if (no_data != null)
			no_data.setVisibility(View.INVISIBLE);
	}

	public int getLoadingVisibility() {
		// Reports INVISIBLE when no loading view is set, the same as a hidden one.
		return loading != null ? loading.getVisibility() : View.INVISIBLE;
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = this.getSharedPreferences("xybSetting",
				android.content.Context.MODE_PRIVATE);
		editor = sp.edit();
		// Must come before initView runs the subclass layout hook, because the framework rejects
		// requestWindowFeature once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = getApplicationContext();
		initView();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/** 绑定布局 */
	protected abstract void loadViewLayout();

	/** 获取ui对象 */
	protected abstract void findViewById();

	/** 设置监听事件 */
	protected abstract void setListener();

	/** 处理业务 */
	protected abstract void processLogic();

	/** 初始化改Activity */
	private void initView() {
		loadViewLayout();
		ButterKnife.inject(this);
		findViewById();
		setListener();
		processLogic();
	}

	public void getDataFromServer(RequestVo reqVo,
			DataCallback callBack) {
		Handler mHanlder = new BaseHandler(this, callBack, reqVo);

		BaseTask it = new BaseTask(this, reqVo, mHanlder);
		// The request runs on a pool thread, and BaseTask reports its outcome through the handler
		// built above.
		threadPoolManager.addTask(it);

	}

}
