// Stand-in for the Facebook SDK 3 WebDialog feed dialog: a plain Dialog showing the post's name,
// description and link, with a "Publicar" button that closes it and reports completion;
// cancelling reports an error instead. Nothing is posted.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, Bundle params, final OnCompleteListener listener) {
		super(context);
		setTitle("Facebook");

		// A native layout stands in for the web page the SDK dialog loads.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		TextView text = new TextView(context);
		StringBuilder content = new StringBuilder();
		for (String key : new String[] { "name", "description", "link" }) {
			String value = params.getString(key);
			if (value != null) {
				if (content.length() > 0) {
					content.append("\n\n");
				}
				content.append(value);
			}
		}
		text.setText(content);
		layout.addView(text);

		Button publish = new Button(context);
		publish.setText("Publicar");
		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					// An empty Bundle is reported, where the SDK's feed dialog returns values
					// describing the post it made.
					listener.onComplete(new Bundle(), null);
				}
			}
		});
		layout.addView(publish);

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					// Cancelling gives a plain FacebookException here; the SDK reports a cancel
					// with its FacebookOperationCanceledException subclass.
					listener.onComplete(new Bundle(), new FacebookException("The feed dialog was cancelled"));
				}
			}
		});
		setContentView(layout);
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		/** The feed is the session's user's, so the session has to be open. */
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			if (session == null || !session.isOpened()) {
				throw new FacebookException("The feed dialog needs an open session");
			}
			this.context = context;
			this.params = params != null ? new Bundle(params) : new Bundle();
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}
}
