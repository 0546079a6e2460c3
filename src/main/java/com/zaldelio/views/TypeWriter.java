/*
 * Reveals a text one character per delay step by reposting a Runnable on a Handler, growing the
 * shown prefix until the whole text is visible.
 */
package com.zaldelio.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that types its text one character at a time.
 */
public class TypeWriter extends TextView {

	private CharSequence mText;
	private int mIndex;
	private long mDelay = 150;
	private Handler mHandler = new Handler();

	public TypeWriter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Runnable characterAdder = new Runnable() {
		@Override
		public void run() {
			// mIndex starts at 0, so the first step shows nothing. A 3-character text shows
			// lengths 0, 1, 2 and 3 over four steps, then stops once mIndex passes the length.
			setText(mText.subSequence(0, mIndex++));
			if (mIndex <= mText.length()) {
				mHandler.postDelayed(characterAdder, mDelay);
			}
		}
	};

	public void animateText(CharSequence text) {
		mText = text;
		mIndex = 0;
		setText("");
		// Removing the pending step first keeps an earlier animation from running on into the new
		// text.
		mHandler.removeCallbacks(characterAdder);
		mHandler.postDelayed(characterAdder, mDelay);
	}

	public void setCharacterDelay(long millis) {
		mDelay = millis;
	}
}
