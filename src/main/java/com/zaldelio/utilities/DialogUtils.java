package com.zaldelio.utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zaldelio.apensar.R;
import com.zaldelio.models.ApensarConstants;

/**
 * The game's dialogs, all on layout dialog_custom.
 */
public class DialogUtils {

	/**
	 * Title, text and one accept button; exit, accept and cancel all dismiss it, cancel is hidden.
	 */
	public static Dialog customDialog(Context context, String mTitle, String mText) {
		// The theme adds no title bar, and the look comes from dialog_custom.
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Back dismisses the dialog as well.
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_custom);
		// Both fonts are read from assets on every call.
		Typeface normal = Typeface.createFromAsset(context.getAssets(), ApensarConstants.AVENIR);
		Typeface bold = Typeface.createFromAsset(context.getAssets(), ApensarConstants.AVENIR_BLACK);
		TextView text = (TextView) dialog.findViewById(R.id.text);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		text.setText(mText);
		title.setText(mTitle);
		text.setTypeface(normal);
		title.setTypeface(bold);
		OnClickListener dismiss = new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		dialog.findViewById(R.id.exit).setOnClickListener(dismiss);
		Button accept = (Button) dialog.findViewById(R.id.accept);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		accept.setOnClickListener(dismiss);
		cancel.setOnClickListener(dismiss);
		// Hidden, so accept is the only button shown. CluesTest checks that it is GONE and that
		// accept only closes.
		cancel.setVisibility(View.GONE);
		accept.setTypeface(bold);
		cancel.setTypeface(bold);
		return dialog;
	}

	/**
	 * Not enough coins: the plain dialog, whose accept only closes.
	 */
	public static Dialog InsufficientDialog(Context context, String mTitle, String mText) {
		// Adds nothing to customDialog: accept only dismisses and starts nothing.
		return customDialog(context, mTitle, mText);
	}

	/**
	 * type is ApensarConstants.FAILED_NO_INTERNET or FAILED_GENERAL; every caller passes an empty
	 * msg.
	 */
	public static Dialog ErrorDialog(Context context, int type, String msg) {
		Resources resource = context.getResources();
		// Any type other than FAILED_NO_INTERNET gets unable_to_connect. msg is never shown.
		String text = resource.getString(type == ApensarConstants.FAILED_NO_INTERNET ? R.string.no_internet
				: R.string.unable_to_connect);
		return customDialog(context, resource.getString(R.string.failed), text);
	}
}
