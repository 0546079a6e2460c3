/*
 * Builds and launches Android share intents that carry either a level screenshot with its word
 * length and remaining letters, or a fixed promotional text for the app. Most app-specific methods
 * first ask the PackageManager for a launch intent for the target package. If there is none, they
 * call goToMarket to open the store listing instead of sharing. The two dialog-based level shares
 * show a dialog from DialogUtils. Only when its accept button is pressed do they copy the hint to
 * the clipboard through copyToClipboard and then send the image, because those receivers get only
 * the stream. Each method starts activities from the given Context and returns nothing.
 */
package com.zaldelio.utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.zaldelio.apensar.R;

import java.util.Locale;

public class RRSSUtils {

	/**
	 * Sends the image straight to the target package, with no chooser. The text is help_me, then "
	 * (" with wordLength and the letters string, a newline, options with restLetters upper-cased
	 * in the default locale, and download_now. For example, wordLength "5" and restLetters "abc"
	 * give "<help_me> (5 <letters>\n<options>ABC\n<download_now>". restLetters must be non-null,
	 * or toUpperCase throws.
	 */
	public static void shareLevelOnTwitter(final Context context, Uri filePath,
			String wordLength, String restLetters) {

		Resources resource = context.getResources();
		String packageUrl = "com.twitter.android";

		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, so null is the installation test used here.
		Intent launchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageUrl);

		if (launchIntent != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage(packageUrl);
			intent.setType("image/jpeg");

			intent.putExtra(Intent.EXTRA_SUBJECT, "Sample Photo");
			intent.putExtra(
					Intent.EXTRA_TEXT,
					resource.getString(R.string.help_me) 
							+ " (" + wordLength + " "
							+ resource.getString(R.string.letters) + "\n"
							+ resource.getString(R.string.options)
							+ restLetters.toUpperCase(Locale.getDefault())
							+ "\n" + resource.getString(R.string.download_now));

		
			// EXTRA_STREAM is the only way the screenshot reaches the receiver; filePath is passed
			// as given.
			intent.putExtra(Intent.EXTRA_STREAM, filePath);
			context.startActivity(intent);

		} else {
			goToMarket(context, packageUrl);
		}

	}

	/**
	 * Unlike the package-bound methods, this one does no installation check and lets the user pick
	 * the app through a chooser.
	 */
	public static void shareLevelOnEmail(final Context context, Uri filePath,
			String wordLength, String restLetters) {


		Resources resource = context.getResources();


		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("image/jpeg");
		// The read grant lets the chosen app open filePath when it is a content URI.
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// An array holding one empty string leaves the recipient field blank.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				resource.getString(R.string.help_me));
		emailIntent.putExtra(Intent.EXTRA_TEXT, resource.getString(R.string.help_me) 
												+ " (" + wordLength + " "
												+ resource.getString(R.string.letters) + "\n"
												+ resource.getString(R.string.options) + restLetters.toUpperCase(Locale.getDefault()) + "\n"
												+ "Descarga gratis este adictivo juego desde el "
												+ "App Store http://goo.gl/C1C8xp o desde el Google Play http://goo.gl/jBHRls");

		// This second setType replaces image/jpeg. The chooser therefore lists apps that accept
		// message/rfc822, while the image still travels as EXTRA_STREAM.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_STREAM, filePath);

		context.startActivity(Intent.createChooser(emailIntent,
				"Compartir por email: "));

	}

	/**
	 * The text here skips help_me and begins directly with "(" and the word length, and its labels
	 * are fixed strings rather than resources.
	 */
	public static void shareLevelOnWhatsapp(final Context context,
			Uri filePath, String wordLength, String restLetters) {
		String packageUrl = "com.whatsapp";
		Resources resource = context.getResources();


		Intent launchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageUrl);

		if (launchIntent != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The wildcard image type matches any image handler inside the bound package.
			intent.setType("image/*");

			intent.setPackage(packageUrl);

			// intent was constructed above, so this branch always runs.
			if (intent != null) {
				intent.putExtra("android.intent.extra.TEXT", "("
						+ wordLength + " "
						+ resource.getString(R.string.letters) + "\n"
						+ "Letras disponibles: "
						+ restLetters.toUpperCase(Locale.getDefault()) + "\n"
						+ "\n" + "Disfruta de Apensar para Android y iOS"
						+ "\n"
						+ "Android: https://play.google.com/store/apps/details?id=com.zaldelio.apensar");

				intent.putExtra(Intent.EXTRA_STREAM, filePath);
				context.startActivity(intent);
			}
		}

		else {
			goToMarket(context, packageUrl);
		}
	}

	/**
	 * Goes through a chooser and does no installation check; the text layout matches the other
	 * package-bound level share.
	 */
	public static void shareLevelOnMMS(final Context context, Uri filePath,
			String wordLength, String restLetters) {

		Resources resource = context.getResources();


		// setType on the next line clears the data set by this constructor, so the mms URI plays
		// no part and apps match by type image/jpeg alone.
		Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mms://"));

		emailIntent.setType("image/jpeg");

		emailIntent.putExtra(
				Intent.EXTRA_TEXT,
				"("	+ wordLength + " "
				+ resource.getString(R.string.letters) + "\n"
				+ "Letras disponibles: "
				+ restLetters.toUpperCase(Locale.getDefault()) + "\n" + "\n"
				+ "Disfruta de Apensar para Android y iOS" + "\n"
				+ "Android: https://play.google.com/store/apps/details?id=com.zaldelio.apensar");

		emailIntent.putExtra(Intent.EXTRA_STREAM, filePath);
		context.startActivity(Intent.createChooser(emailIntent,
				"Compartir por mms: "));

	}

	/**
	 * Requires an installed app. Otherwise it opens the store listing and shows no dialog.
	 */
	public static void shareLevelOnInstagram(final Context context,
			final Uri filePath, final String wordLength,
			final String restLetters) {

		Intent launchIntent = context.getPackageManager()
				.getLaunchIntentForPackage("com.instagram.android");
		
		final Resources resource = context.getResources();
		
		if (launchIntent != null) {
			
			final String mTitle = resource.getString(R.string.insta_help_me);
			final String mText = resource.getString(R.string.insta_copied_clipboard);
			
			final Dialog dialog = DialogUtils
					.customDialog(context, mTitle, mText);

			// The layout built by DialogUtils.customDialog must contain R.id.accept. Otherwise
			// findViewById returns null and setOnClickListener throws.
			final Button accept = (Button) dialog.findViewById(R.id.accept);

			accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The hint is copied before the send so it is ready to paste, since this
					// receiver gets only the image stream.
					copyToClipboard(context, wordLength, restLetters);

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setPackage("com.instagram.android");
					intent.setType("image/jpeg");

					intent.putExtra(Intent.EXTRA_STREAM, filePath);
					context.startActivity(intent);
					// The dialog is dismissed only after startActivity returns; if that call
					// throws, the dialog stays open.
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		else {
			goToMarket(context, "com.instagram.android");
		}

	}

	/**
	 * Same flow as the dialog-based share above, with the fb_ title and text strings and a
	 * different target package.
	 */
	public static void shareLevelOnFacebook(final Context context,
			final Uri filePath, final String wordLength,
			final String restLetters) {

		final Resources resource = context.getResources();
		Intent launchIntent = context.getPackageManager()
				.getLaunchIntentForPackage("com.facebook.katana");

		if (launchIntent != null) {

			final String mTitle = resource.getString(R.string.fb_help_me);
			final String mText = resource.getString(R.string.fb_copied_clipboard);
			final Dialog dialog = DialogUtils
					.customDialog(context, mTitle, mText);

			final Button accept = (Button) dialog.findViewById(R.id.accept);

			accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					copyToClipboard(context, wordLength, restLetters);

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setPackage("com.facebook.katana");
					intent.setType("image/jpeg");

					intent.putExtra(Intent.EXTRA_STREAM, filePath);
					context.startActivity(intent);
					dialog.dismiss();
				}
			});

			dialog.show();
		}

		else {
			goToMarket(context, "com.facebook.katana");
		}
	}

	// --------------------------------APP---------------------------------//

	public static void shareAppOnTwitter(final Context context) {
		// Shares a fixed promotional text, with hashtags, instead of a level image; the install
		// check and store fallback are the same as in the level shares.
		String packageUrl = "com.twitter.android";
		Intent launchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageUrl);

		if (launchIntent != null) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");

			String shareBody = "Apensar: el juego de palabras más popular del momento. Descárgalo gratis desde el Google Play "
					+ "http://goo.gl/jBHRls"
					+ " #Apensar #Juegos";
			share.setPackage(packageUrl);
			// share is never null at this point, so the text is always attached.
			if (share != null) {
				share.putExtra(Intent.EXTRA_TEXT, shareBody);
				// The chooser wraps an intent already bound to one package, so at most that app's
				// SEND handlers are offered.
				context.startActivity(Intent
						.createChooser(share, "Share with"));
			}
		}

		else {
			goToMarket(context, packageUrl);
		}

	}

	public static void shareAppOnMMS(final Context context) {
		// ACTION_VIEW with the mms-sms directory type opens a messaging composer, and the body
		// goes in the "sms_body" extra. There is no chooser and no installation check.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent
				.putExtra(
						"sms_body",
						"Descarga gratis el juego de palabras más adictivo del momento: Apensar. "
								+ "Disponible en el App Store http://goo.gl/C1C8xp o Google Play "
								+ "http://goo.gl/jBHRls");
		sendIntent.setType("vnd.android-dir/mms-sms");

		if (sendIntent != null) {
			context.startActivity(sendIntent);
		}

	}

	/**
	 * The subject and body are always filled; with an empty emailTo the address is left blank,
	 * otherwise the recipients are set.
	 */
	public static void shareAppOnEmail(final Context context,
			final String emailTo[]) {

		// emailTo must be non-null, because its length is read below.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		String mText = "Descargué Apensar y no puedo parar de jugar. "
			+ "Es un juego completamente adictivo. "
			+ "Descárgalo gratis desde el App Store http://goo.gl/C1C8xp o "
			+ "desde el Google Play http://goo.gl/jBHRls";

		if (share != null) {
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// NEW_TASK is set on the inner intent only; the chooser built from it is started
			// without that flag.
			share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (emailTo.length == 0) {
				share.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			} else
				share.putExtra(Intent.EXTRA_EMAIL, emailTo);
			share.putExtra(Intent.EXTRA_SUBJECT, "Ayúdame APensar ¿Puedes adivinar la palabra?");
			share.putExtra(Intent.EXTRA_TEXT, mText);

			// Replacing text/plain with message/rfc822 narrows the chooser to apps that accept
			// that type.
			share.setType("message/rfc822");
			context.startActivity(Intent.createChooser(share, "Share with"));
		}

	}

	/**
	 * Same steps as the text-only package share above, with a different package and text and no
	 * hashtags.
	 */
	public static void shareAppOnWhatsApp(final Context context) {
		String packageUrl = "com.whatsapp";
		Intent launchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageUrl);

		if (launchIntent != null) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");

			String shareBody = "Descarga gratis el juego de palabras más adictivo del momento: Apensar. "
					+ "Disponible en el App Store http://goo.gl/C1C8xp o Google Play "
					+ "http://goo.gl/jBHRls";
			share.setPackage(packageUrl);
			if (share != null) {
				share.putExtra(Intent.EXTRA_TEXT, shareBody);
				context.startActivity(Intent
						.createChooser(share, "Share with"));
			}
		}

		else {
			goToMarket(context, packageUrl);
		}

	}

	// ----------------------OTHERS METHOD SHARE---------------//

	private static void goToMarket(Context context, String packageApp) {
		// NEW_TASK allows starting from a non-Activity context. If no app handles the market
		// scheme, startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id=" + packageApp));
		context.startActivity(intent);
	}

	// el if es para versiones anteriores a android 3.0, el else para las
	// versiones iguales o superiores
	@SuppressWarnings({ "deprecation" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void copyToClipboard(Context context, String wordLength,
			String restLetters) {

		// Both branches store the same text: help_me, " (" with wordLength and the letters string,
		// a newline, options with upper-cased restLetters, two newlines, your_wits, and the two
		// store links.
		Resources resource = context.getResources();
		int sdk = android.os.Build.VERSION.SDK_INT;
		if (sdk < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);

			clipboard.setText("" + resource.getString(R.string.help_me) 
								+ " (" + wordLength
								+ " " + resource.getString(R.string.letters) + "\n"
								+ resource.getString(R.string.options)
								+ restLetters.toUpperCase(Locale.getDefault())
								+ "\n"
								+ "\n"
								+ resource.getString(R.string.your_wits) 
								+ "Google Play http://goo.gl/DHPyPd o desde el "
								+ "App Store http://goo.gl/6GJW8u" + "");

		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// On newer APIs the first argument is only the clip label, so the text starts with the
			// help_me prefix too, as on older devices.
			android.content.ClipData clip = android.content.ClipData
					.newPlainText(""
							+ resource.getString(R.string.help_me) + "Apensar"
							, resource.getString(R.string.help_me) + " ("
							+ wordLength
							+ " " + resource.getString(R.string.letters)
							+ "\n"
							+ resource.getString(R.string.options)
							+ restLetters.toUpperCase(Locale.getDefault())
							+ "\n" + "\n"
							+ resource.getString(R.string.your_wits) 
							+ "Google Play http://goo.gl/DHPyPd o desde el "
							+ "App Store http://goo.gl/6GJW8u" + "");
			// Replaces whatever was on the clipboard before.
			clipboard.setPrimaryClip(clip);
		}

	}

	public static void shareAppOnFacebook(final Context context) {

		Resources resource = context.getResources();
		// Uses the Facebook SDK's native share dialog when the installed client can present it.
		// Otherwise it falls back to a web feed dialog with the same link and description.
		if (FacebookDialog.canPresentShareDialog(context,
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

			System.out.println("Share Dialog!");
			// context is cast to Activity here, so a non-Activity context throws
			// ClassCastException on this path only.
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
					(Activity) context)
					.setLink(
							"https://play.google.com/store/apps/details?id=com.zaldelio.apensar&hl=en")
					.setDescription(
							"Un juego  completamente adictivo. Descárgala gratis desde el Google Play. ¡También disponible para iPhone desde el App Store! #Apensar #Juegos")
					.setName(String.valueOf(resource.getString(R.string.fb_app_name))).build();
			

			shareDialog.present();
		} else {

			System.out.println("Feed Dialog!");
			Bundle params = new Bundle();
			params.putString("name", "Apensar: Acertijo de Palabras");

			params.putString("description",
					"Un juego  completamente adictivo. Descárgala gratis desde el Google Play. ¡También disponible para iPhone desde el App Store! #Apensar #Juegos");
			params.putString("link",
					"https://play.google.com/store/apps/details?id=com.zaldelio.apensar&hl=en");

			// The web dialog uses Session.getActiveSession(), and its completion listener ignores
			// both the result values and any error.
			final WebDialog feedDialog = new WebDialog.FeedDialogBuilder(
					context, Session.getActiveSession(), params)
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values,
								FacebookException error) {

						}

					}).build();
			
			feedDialog.show();
		}

	}

}
