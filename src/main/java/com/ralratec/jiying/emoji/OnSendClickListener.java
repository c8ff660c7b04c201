/*
 * Host callbacks for the send button, which receives the typed text, and the flag button.
 */
package com.ralratec.jiying.emoji;

import android.text.Editable;

/**
 * 表情输入框的发送与标签按钮回调，由宿主 Activity 实现
 */
public interface OnSendClickListener {

	void onClickSendButton(Editable str);

	void onClickFlagButton();
}
