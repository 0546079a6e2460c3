// Stand-in for the Facebook SDK 3 FacebookDialog: the native share dialog needs the Facebook app,
// which is never present here, so canPresentShareDialog is false and present() only logs.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class FacebookDialog {

	private static final String TAG = "FacebookDialog";

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	private final String name;
	private final String description;
	private final String link;

	private FacebookDialog(String name, String description, String link) {
		this.name = name;
		this.description = description;
		this.link = link;
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		// Always false; the SDK checks for an installed Facebook app supporting the features.
		return false;
	}

	/**
	 * Only logs; the SDK opens the Facebook app's dialog.
	 */
	public void present() {
		Log.w(TAG, "No Facebook app to show the share dialog: " + name + " " + link + " " + description);
	}

	public static class ShareDialogBuilder {
		private String name;
		private String description;
		private String link;

		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			this.description = description;
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			this.name = name;
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(name, description, link);
		}
	}
}
