// Stand-in for the Facebook SDK 3 WebDialog feed dialog: a plain Dialog showing the post's name,
// description and link, with a "Publicar" button that posts it to the stand-in's in-memory graph
// (me/feed) and reports the post id; cancelling reports an error instead.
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
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, final Session session, final Bundle params,
			final OnCompleteListener listener) {
		super(context);
		setTitle("Facebook");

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
				Response response = new Request(session, "me/feed", params, HttpMethod.POST).executeAndWait();
				dismiss();
				if (listener == null) {
					return;
				}
				if (response.getError() != null) {
					listener.onComplete(new Bundle(), new FacebookException(response.getError().getErrorMessage()));
				} else {
					Bundle values = new Bundle();
					values.putString("post_id", response.getGraphObject().getInnerJSONObject().optString("id"));
					listener.onComplete(values, null);
				}
			}
		});
		layout.addView(publish);

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onComplete(new Bundle(), new FacebookException("The feed dialog was cancelled"));
				}
			}
		});
		setContentView(layout);
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Session session;
		private final Bundle params;
		private OnCompleteListener listener;

		/** The feed is posted as the session's user, so the session has to be open. */
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			if (session == null || !session.isOpened()) {
				throw new FacebookException("The feed dialog needs an open session");
			}
			this.context = context;
			this.session = session;
			this.params = params != null ? new Bundle(params) : new Bundle();
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, params, listener);
		}
	}
}
