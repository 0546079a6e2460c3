/*
 * Shared base for the game's Robolectric tests. It resets process-wide singletons before each test
 * and launches the game through the package's launch intent. Its helpers click views in the
 * fragment currently in the holder and then drain the main looper. startGame must run before
 * current, view, click or login, since they read the activity field it sets. serveCdn answers
 * level-file requests from the stubs/cdn folder.
 */
package com.zaldelio.apensar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;

import com.facebook.Session;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zaldelio.models.Game;
import com.zaldelio.models.Level;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Starts the game as Android would and drives it through its own views. Process-wide singletons
 * survive between tests in one sandbox, so they are reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	/**
	 * Set by startGame, and replaced by tests that rebuild the game from another intent.
	 */
	protected GameFragmentActivity activity;

	@Before
	public void resetSingletons() {
		// An empty level list and id string keep levels loaded by an earlier test from being
		// reused.
		Game.getInstance().setLevelsArray(new ArrayList<Level>());
		Game.getInstance().setLevelIdArray("");
		Session.setActiveSession(null);
	}

	protected GameFragmentActivity startGame() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zaldelio.apensar");
		// setup() runs create, start and resume; idle then runs what those steps posted, such as
		// the first fragment transaction.
		activity = Robolectric.buildActivity(GameFragmentActivity.class, launch).setup().get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for background work that posts back. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds of uptime.
		long end = SystemClock.uptimeMillis() + 20000;
		while (!condition.call()) {
			if (SystemClock.uptimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Sleeping lets real background threads make progress, and idling the looper for 10 ms
			// then runs the callbacks they posted and any delayed messages now due.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		}
	}

	protected Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
	}

	protected View view(int id) {
		// Searches only the current fragment's view, so views in dialogs are not found here.
		return current().getView().findViewById(id);
	}

	protected void click(int id) {
		view(id).performClick();
		// Draining the looper after each click makes fragment changes and posted work visible to
		// the next assertion.
		idle();
	}

	/** Taps the Facebook login and delivers the login screen's result, as Android would. */
	protected void login(int resultCode) {
		click(R.id.facebookLogin);
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(login, resultCode, null);
		idle();
	}

	/** Serves stubs/cdn, the level-pack server stand-in, at aws_cloud_front (localhost:8099). */
	protected static HttpServer serveCdn() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8099), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The request path is resolved under the stubs/cdn folder.
				File file = new File("stubs/cdn", exchange.getRequestURI().getPath());
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				// A missing file gets 404 and an empty file 200, both with length -1, which tells
				// the server no body follows.
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}
}
