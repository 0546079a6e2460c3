/*
 * Checks the Facebook login flow, the score post made once play starts, and the trimmed
 * leaderboard screen, using the SDK's Request and Session classes as they behave in this sandbox.
 * Each test starts from an empty score table and a session at level 3 with the tutorial off. A
 * login is completed by handing the login screen's result back to the activity. After that, scores
 * are read or written directly with Request.executeAndWait.
 */
package com.zaldelio.apensar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.LoginActivity;
import com.facebook.Request;
import com.facebook.Session;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.models.UserScore;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacebookTest extends GameTestBase {

	private SessionManager session;

	@Before
	public void clearGraph() throws Exception {
		// The score table is a static map inside Request, so it outlives a test; clearing it by
		// reflection keeps scores posted by one test out of the next.
		Field scores = Request.class.getDeclaredField("scores");
		scores.setAccessible(true);
		((Map<?, ?>) scores.get(null)).clear();
		session = new SessionManager(RuntimeEnvironment.getApplication());
		session.setTutorial(false);
		// Level 3 is the score the first test expects to find posted once play starts.
		session.setLevel(3);
	}

	@Test
	public void loginAsksPublishPermissionShowsConnectedAndPostsTheLevel() throws Exception {
		startGame();
		click(R.id.facebookLogin);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(HomeFragment.FACEBOOK_REQUEST_CODE, login.requestCode);
		// Until the login result comes back, the session exists but is not open.
		assertFalse(Session.getActiveSession().isOpened());

		// RESULT_OK from the login screen opens the session; idle runs the callbacks that update
		// the home screen and show the connected dialog.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
		idle();
		assertTrue(Session.getActiveSession().isOpened());
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertEquals(View.INVISIBLE, view(R.id.facebookLogin).getVisibility());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.get_connected), text(dialog, R.id.title));
		assertEquals(activity.getString(R.string.check_leaderboard), text(dialog, R.id.text));

		click(R.id.play);
		assertTrue(current() instanceof PlaygroundFragment);
		// Reads the app's score list through the same Request class, so the check sees what the
		// game itself posted.
		JSONArray data = new Request(null, activity.getString(R.string.facebook_app_id) + "/scores", null, HttpMethod.GET)
				.executeAndWait().getGraphObject().getInnerJSONObject().getJSONArray("data");
		assertEquals(Session.LOCAL_USER_ID, data.getJSONObject(0).getJSONObject("user").getString("id"));
		assertEquals(3, data.getJSONObject(0).getInt("score"));
	}

	@Test
	public void cancelledLoginShowsTheFailureAndALaterLoginOpens() {
		startGame();
		login(Activity.RESULT_CANCELED);
		assertFalse(Session.getActiveSession().isOpened());
		assertEquals(View.VISIBLE, view(R.id.facebookLogin).getVisibility());
		assertEquals(activity.getString(R.string.unable_to_connect), text(ShadowDialog.getLatestDialog(), R.id.text));

		// The failed session is closed, so the next login opens a new one from the home fragment.
		login(Activity.RESULT_OK);
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals(View.INVISIBLE, view(R.id.facebookLogin).getVisibility());
	}

	@Test
	public void leaderboardIsTrimmedAroundThePlayerAndShowsMore() throws Exception {
		startGame();
		login(Activity.RESULT_OK);
		click(R.id.info);
		click(R.id.button_back);
		// Posts nine friends with scores 19 down to 11 under their own user paths, so they rank
		// ahead of the player, who comes tenth.
		for (int i = 1; i <= 9; i++) {
			Bundle params = new Bundle();
			params.putString("score", String.valueOf(20 - i));
			params.putString("name", "Amigo " + i);
			new Request(null, "200" + i + "/scores", params, HttpMethod.POST).executeAndWait();
		}
		click(R.id.leaders);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScoreActivity.class.getName(), intent.getComponent().getClassName());

		// Leaving the board before its fetch has run: the dialog closes with it, nothing arrives.
		List<Runnable> fetches = new ArrayList<Runnable>();
		// Queues the board's background fetch instead of running it, so the screen can be torn
		// down while the fetch is still pending; the executor is reset right after, so later tasks
		// run normally.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		ActivityController<ScoreActivity> left = Robolectric.buildActivity(ScoreActivity.class, intent).setup();
		ShadowPausedAsyncTask.overrideExecutor(null);
		Dialog loading = ShadowDialog.getLatestDialog();
		left.pause().stop().destroy();
		assertFalse(loading.isShowing());
		// Running the queued fetch after destroy must leave the destroyed screen's list empty.
		fetches.get(0).run();
		idle();
		assertEquals(0, ((ListView) left.get().findViewById(R.id.lvScore)).getAdapter().getCount());

		ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
		final ListView list = (ListView) scores.findViewById(R.id.lvScore);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The trimmed list keeps ranks 1 to 5, then a row with ranking -1 at index 5, then 9 and
		// 10 around the player.
		assertEquals("1,2,3,4,5,-1,9,10", rankings(list));
		assertEquals(Session.LOCAL_USER_NAME, ((UserScore) list.getAdapter().getItem(7)).getNombre());

		View decor = scores.getWindow().getDecorView();
		// ListView creates child rows only after a measure and layout pass, so the window is laid
		// out at 480 by 800 before getChildAt can return the sixth row.
		decor.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		list.getChildAt(5).findViewById(R.id.layoutMostrarMas).performClick();
		// After the click on the -1 row, all ten ranks are listed in order.
		assertEquals("1,2,3,4,5,6,7,8,9,10", rankings(list));
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Joins each item's ranking with commas, with none before the first, so rankings 1 and 2 read
	 * as "1,2".
	 */
	private static String rankings(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			out.append(i == 0 ? "" : ",").append(((UserScore) list.getItemAtPosition(i)).getRanking());
		}
		return out.toString();
	}
}
