/*
 * An input fragment with a text field and send and flag buttons. Clicks go to the host activity,
 * which must implement OnSendClickListener, as the cast in onAttach requires. If the auto-open
 * flag is set before the view is created, the field is focused and the soft keyboard is requested.
 */
package com.ralratec.jiying.emoji;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.ralratec.jiying.R;

/**
 * 带发送和标签按钮的表情输入框，按钮回调宿主的 OnSendClickListener
 */
public class LwjKJEmojiFragment extends Fragment implements View.OnClickListener {

	private EditText mEtInput;
	private OnSendClickListener listener;
	private boolean autoOpenKeyboard;

	/**
	 * Only takes effect when called before onCreateView.
	 */
	public void isAutoPenKeyboard(boolean autoOpen) {
		autoOpenKeyboard = autoOpen;
	}

	public void clean() {
		if (mEtInput != null) {
			// Does nothing before the view exists.
			mEtInput.setText("");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement OnSendClickListener throws ClassCastException here.
		listener = (OnSendClickListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_emoji_input, container, false);
		mEtInput = (EditText) view.findViewById(R.id.et_emoji_input);
		view.findViewById(R.id.btn_emoji_send).setOnClickListener(this);
		view.findViewById(R.id.iv_emoji_flag).setOnClickListener(this);
		if (autoOpenKeyboard) {
			mEtInput.requestFocus();
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_emoji_send:
				// Passes the field's live Editable, not a copy, so the text reflects later edits
				// such as clean.
				listener.onClickSendButton(mEtInput.getText());
				break;
			case R.id.iv_emoji_flag:
				listener.onClickFlagButton();
				break;
		}
	}
}
