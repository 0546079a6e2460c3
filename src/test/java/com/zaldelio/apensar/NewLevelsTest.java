/*
 * Covers play after the six shipped levels are won. The game asks the level server which pack
 * holds the next level and opens a download screen for it. The zip then downloads with pause and
 * resume, is unpacked, and its first new level is played. serveSlowly replaces the default server
 * with one whose config JSON and zip availability come from the config and noPack fields, which
 * its threads read. status reads the download task's controller by reflection, so its state is
 * checked alongside the buttons shown.
 */
package com.zaldelio.apensar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.utilities.LevelServices;
import com.zaldelio.utilities.MiscUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class NewLevelsTest extends GameTestBase {

	/**
	 * Stopped after each test so the next one can bind the same port.
	 */
	private HttpServer server;
	/** Served as GameDataConfig-Android.json when set. */
	private volatile String config;
	/**
	 * While true, every .zip request gets 404, so downloads fail.
	 */
	private volatile boolean noPack;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * The level server, answering requests in parallel and serving ranges as a real one does, with
	 * the pack served slowly (1 KB each 40 ms), so a download can be paused and resumed.
	 */
	private void serveSlowly() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 8099), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			String path = exchange.getRequestURI().getPath();
			File file = new File("stubs/cdn", path);
			// A set config replaces every .json file; otherwise a missing file, or a zip while
			// noPack is set, leaves the body null and the answer is 404.
			byte[] body = config != null && path.endsWith(".json") ? config.getBytes("UTF-8")
					: (noPack && path.endsWith(".zip")) || !file.isFile() ? null : Files.readAllBytes(file.toPath());
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Keeps only the digits of the Range header, so "bytes=2048-" resumes at 2048.
			int from = body == null || range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			try {
				if (from > 0) {
					// For a resumed request, Content-Range names the part that follows; from 2048
					// in a 10000-byte file it reads "bytes 2048-9999/10000".
					exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
				}
				// A partial answer gets 206 with the remaining length as its size, and a missing
				// body gets 404 with -1.
				exchange.sendResponseHeaders(body == null ? 404 : from > 0 ? 206 : 200, body == null ? -1 : body.length - from);
				OutputStream out = exchange.getResponseBody();
				for (int i = from; body != null && i < body.length; i += 1024) {
					out.write(body, i, Math.min(1024, body.length - i));
					out.flush();
					// Only zips are slowed, at 40 ms per 1 KB chunk, so a test has time to pause
					// mid-download.
					Thread.sleep(path.endsWith(".zip") ? 40 : 0);
				}
				out.close();
			} catch (Exception e) {
				// A client that hangs up between chunks makes the write fail, and closing the
				// exchange ends that request.
				exchange.close();
			}
		});
		// A thread pool lets a resumed request be served while an older one is still sleeping
		// between chunks.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Marks the shipped levels won, as the game does after six wins. */
	private void winShippedLevels() {
		startGame();
		SessionManager session = new SessionManager(activity);
		// Six CompleteLevel calls plus array position 6 put the session just past the shipped
		// levels.
		for (int i = 0; i < 6; i++) {
			session.CompleteLevel();
		}
		session.setLevelInArray(6);
		session.setTutorial(false);
	}

	private void play(int level) {
		new SessionManager(activity).setLevel(level);
		click(R.id.play);
	}

	private void openDownloadScreen() throws Exception {
		winShippedLevels();
		play(7);
		waitFor(() -> current() instanceof DownloadNewLevelsFragment);
	}

	private boolean errorShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.text);
		return text != null && dialog.isShowing()
				&& text.getText().toString().equals(activity.getString(R.string.unable_to_connect));
	}

	private boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	private int status() throws Exception {
		Object task = ((DownloadNewLevelsFragment) current()).task;
		// task is a field of the fragment, and its controller field is private, so it is read by
		// reflection.
		Field controller = task.getClass().getDeclaredField("controller");
		controller.setAccessible(true);
		return ((FileDownloader.DownloadController) controller.get(task)).getStatus();
	}

	@Test
	public void playAfterTheShippedLevelsAsksTheLevelServer() throws Exception {
		winShippedLevels();
		play(7);
		// With no server running, the lookup fails, the error dialog shows and the home screen
		// stays current.
		waitFor(this::errorShown);
		assertTrue(current() instanceof HomeFragment);

		server = serveCdn();
		play(13);
		waitFor(() -> current() instanceof EndGameFragment);
		assertEquals("13", ((TextView) view(R.id.icon_current_level)).getText().toString());

		activity.onBackPressed();
		idle();
		play(7);
		waitFor(() -> current() instanceof DownloadNewLevelsFragment);
		// Level 7 maps to the 7-12 pack's zip name.
		assertEquals("7-12-Android.zip", current().getArguments().getString("filename"));
	}

	@Test
	public void theFirstAvailableEntryWhoseKeyStartsAtTheLevelIsTaken() throws Exception {
		// Entries are checked in order: 17-22 does not start at 7 and the first 7-12 is
		// unavailable, so the second 7-12 entry, c.zip, is taken before the later 7-18.
		config = "{\"dict\":[" + entry("17-22", "a", true) + "," + entry("7-12", "b", false) + ","
				+ entry("7-12", "c", true) + "," + entry("7-18", "d", true) + "]}";
		serveSlowly();
		openDownloadScreen();
		assertEquals("c.zip", current().getArguments().getString("filename"));
		assertEquals(7, current().getArguments().getInt("startingLevel"));
	}

	private static String entry(String key, String file, boolean available) {
		return "{\"key\":\"" + key + "\",\"fileName\":\"" + file + ".zip\",\"numberOfLevels\":6,\"available\":"
				+ available + ",\"version\":1}";
	}

	@Test
	public void downloadPausesResumesEvenAtOnceUnpacksAndPlaysTheNewLevels() throws Exception {
		serveSlowly();
		openDownloadScreen();
		final ProgressBar bar = (ProgressBar) view(R.id.progressBar);
		click(R.id.download);
		waitFor(() -> bar.getProgress() > 0);
		click(R.id.pause);
		assertEquals(FileDownloader.DownloadController.STATUS_PAUSE, status());
		int paused = bar.getProgress();
		// While paused, 300 ms pass with the looper drained, and the bar must not move.
		Thread.sleep(300);
		idle();
		assertEquals(paused, bar.getProgress());
		assertTrue(shown(R.id.resume));
		click(R.id.resume);
		assertEquals(FileDownloader.DownloadController.STATUS_DOWNLOADING, status());
		assertTrue(shown(R.id.pause));
		// Paused and resumed at once, while the old request still waits for its next chunk.
		waitFor(() -> bar.getProgress() > paused);
		click(R.id.pause);
		click(R.id.resume);
		waitFor(() -> shown(R.id.continue_download));

		// The pack's last entry, so the whole pack was unpacked.
		assertTrue(new File(activity.getFilesDir(), "7-12-Android/106_4.jpg").isFile());
		// The zip is deleted once it has been unpacked.
		assertFalse(new File(activity.getFilesDir(), "7-12-Android.zip").exists());
		String order = "103,101,106,102,105,104";
		// The level ids from the unpacked Levels.json, in file order, become the stored level
		// order.
		assertEquals(order, MiscUtils.gameArrayToIdOrder(LevelServices.readLevelsFromFilesDir(activity, "Levels.json")));
		SessionManager session = new SessionManager(activity);
		assertEquals(7, session.getLevel());
		// Level 7 starts at position 0 of the new pack's array, with version 1 stored for the
		// pack.
		assertEquals(0, session.getLevelInArray());
		assertEquals(1, session.getVersion());
		assertEquals(order, session.getLevelOrder());

		click(R.id.continue_download);
		assertTrue(current() instanceof PlaygroundFragment);
		GridView keyboard = (GridView) view(R.id.keyboard);
		StringBuilder keys = new StringBuilder();
		for (int i = 0; i < keyboard.getAdapter().getCount(); i++) {
			keys.append(keyboard.getAdapter().getItem(i));
		}
		assertEquals("mmummplndbua", keys.toString());
		assertEquals(4, ((GridView) view(R.id.answers)).getAdapter().getCount());
		final ImageView photo = (ImageView) view(R.id.photo1);
		// The photo loads off the main thread, so the test waits until a bitmap is set.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void aFailedDownloadStartsAfreshOnResume() throws Exception {
		// Every zip answers 404 until the flag is cleared.
		noPack = true;
		serveSlowly();
		openDownloadScreen();
		click(R.id.download);
		waitFor(this::errorShown);
		assertTrue(shown(R.id.resume));
		assertFalse(shown(R.id.pause));
		noPack = false;
		// Resuming after the failure must start a new download, which finishes once the zip is
		// served again.
		click(R.id.resume);
		waitFor(() -> shown(R.id.continue_download));
	}
}
