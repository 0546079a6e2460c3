package com.zaldelio.utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zaldelio.apensar.BuyCoinsActivity;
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
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_custom);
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
		cancel.setVisibility(View.GONE);
		accept.setTypeface(bold);
		cancel.setTypeface(bold);
		return dialog;
	}

	/**
	 * Not enough coins: accept opens the coin shop, cancel only closes.
	 */
	public static Dialog InsufficientDialog(final Context context, String mTitle, String mText) {
		final Dialog dialog = customDialog(context, mTitle, mText);
		dialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.accept).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				context.startActivity(new Intent(context, BuyCoinsActivity.class));
			}
		});
		return dialog;
	}

	/**
	 * type is ApensarConstants.FAILED_NO_INTERNET or FAILED_GENERAL; msg, when not empty, follows
	 * the type's text.
	 */
	public static Dialog ErrorDialog(Context context, int type, String msg) {
		Resources resource = context.getResources();
		String text = resource.getString(type == ApensarConstants.FAILED_NO_INTERNET ? R.string.no_internet
				: R.string.unable_to_connect);
		if (!msg.isEmpty()) {
			text += " " + msg;
		}
		return customDialog(context, resource.getString(R.string.failed), text);
	}
}
