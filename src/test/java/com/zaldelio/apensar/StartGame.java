/*
 * The activity is built from the launcher intent and the main looper is run until idle. Then the
 * decor view is measured and laid out at a fixed 480×800, since nothing else sizes it. printTexts
 * walks the view tree depth first. The same laid-out tree is then drawn into an ARGB bitmap and
 * compressed to PNG.
 */
package com.zaldelio.apensar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the game from the launcher intent, as Android would, prints the first screen's texts
 * and writes target/start-screen.png. Run with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zaldelio.apensar");
		GameFragmentActivity activity = Robolectric.buildActivity(GameFragmentActivity.class, launch).setup().get();
		// Work queued on the main looper during setup runs before the view tree is measured.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force the size regardless of content, and layout has to follow measure
		// before anything is drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		printTexts(root);
		// The bitmap matches the layout size. Native graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to target/start-screen.png");
	}

	private void printTexts(View view) {
		// A view that is invisible or gone hides its whole subtree from the listing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id get an empty name. A TextView then prints as ": text", and any other
		// unnamed view prints nothing.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView) {
			System.out.println(name + ": " + ((TextView) view).getText());
		} else if (!name.isEmpty()) {
			System.out.println(name);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
