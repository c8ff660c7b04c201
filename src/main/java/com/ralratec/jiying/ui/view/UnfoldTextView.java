package com.ralratec.jiying.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralratec.jiying.R;

/**
 * Text block that toggles between defaultLines and its full line count on click.
 */
public class UnfoldTextView extends RelativeLayout implements View.OnClickListener {
	private ImageView mExtensionArrow;
	private int defaultLines = 3;
	private boolean isExtension = false;
	private Context mContext;
	private TextView content;

	public UnfoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		if (isExtension) {
			content.setMaxLines(defaultLines);
			isExtension = false;
		} else {
			// getLineCount() is only meaningful after layout; before that it may be 0.
			content.setMaxLines(content.getLineCount());
			isExtension = true;
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = (TextView) findViewById(R.id.tv_content);
		mExtensionArrow = (ImageView) findViewById(R.id.iv_arrow);
	}

	public void setDefaultLines(int lines) {
		defaultLines = lines;
		content.setMaxLines(lines);
	}

	public void setText(String text) {
		content.setText(text);
		// The line count is read once the text has been laid out. The click toggle is attached
		// only when the text is longer than defaultLines, and it is never removed afterwards.
		post(new Runnable() {
			@Override
			public void run() {
				if (content.getLineCount() > defaultLines) {
					mExtensionArrow.setVisibility(View.VISIBLE);
					setOnClickListener(UnfoldTextView.this);
				} else {
					mExtensionArrow.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
