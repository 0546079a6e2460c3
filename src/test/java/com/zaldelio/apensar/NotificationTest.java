/*
 * Tests the game's alarms and notifications. The clue alarm reveals one letter, then another, then
 * the whole word, and its notification reopens the level. The double-coins reminders fall on
 * Wednesday and Thursday at 11:00 and are cancelled on request. Alarms are fired through the
 * shadow alarm manager, and the posted notification is read back by its id. clue schedules a clue
 * alarm and fires it, and open sends the notification's content intent and rebuilds the game from
 * the intent it started.
 */
package com.zaldelio.apensar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.zaldelio.Manager.SessionManager;
import com.zaldelio.adapters.AnswerAdapter;
import com.zaldelio.adapters.KeyboardAdapter;
import com.zaldelio.models.Letter;
import com.zaldelio.services.ClueNotificationReceiver;
import com.zaldelio.utilities.NotificationSetup;
import com.zaldelio.utilities.NotificationUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class NotificationTest extends GameTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetCachedAlarmManager() throws Exception {
		// NotificationSetup caches the alarm manager in a static field; clearing it makes each
		// test fetch the one belonging to its own application.
		Field field = NotificationSetup.class.getDeclaredField("alarmManager");
		field.setAccessible(true);
		field.set(null, null);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the alarm as Android would and returns the notification posted under id. */
	private Notification fire(ScheduledAlarm alarm, int id) {
		alarms().fireAlarm(alarm);
		idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** The clue alarm's notification text. */
	private String clue() {
		NotificationSetup.setGiveClueToUser(app);
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(ClueNotificationReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The clue notification is posted under the clue id, so each fired alarm's text is read
		// from there.
		return text(fire(alarm, NotificationUtils.CLUE_NOTIFICATION_ID));
	}

	private static String text(Notification note) {
		return note.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** Opens the clue notification as the player would: its content intent starts the game. */
	private void open() throws Exception {
		Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(NotificationUtils.CLUE_NOTIFICATION_ID);
		note.contentIntent.send();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("playground", started.getAction());
		activity = Robolectric.buildActivity(GameFragmentActivity.class, started).setup().get();
		idle();
	}

	@Test
	public void clueAlarmsRevealLettersThenTheWordAndOpenTheLevel() throws Exception {
		new SessionManager(app).setTutorial(false);
		startGame();
		click(R.id.play);
		GridView keys = (GridView) view(R.id.keyboard);
		// Filling every place with wrong letters means each clue must take a place the player
		// already used.
		for (int key : new int[] { 3, 2, 4 }) {
			keys.performItemClick(null, key, key); // "uem": the player's full, wrong word
		}
		click(R.id.button_back);
		String first = clue();
		assertTrue(first.startsWith("Hemos revelado una letra para ti. "));
		String second = clue();
		assertTrue(second.startsWith("Hemos revelado otra letra para ti. "));
		// Strips underscores and spaces from the text after the first ". ", leaving only the
		// revealed letters, so "S _ L" becomes "SL".
		String revealed = second.substring(second.indexOf(". ") + 2).replaceAll("[_ ]", "");
		assertEquals(2, revealed.length());
		// The second clue keeps the first revealed letter and adds one more.
		assertTrue(revealed.contains(first.substring(first.indexOf(". ") + 2).replaceAll("[_ ]", "")));

		open();
		assertTrue(current() instanceof PlaygroundFragment);
		StringBuilder placed = new StringBuilder();
		Letter[] letters = AnswerAdapter.getLetters();
		for (int i = 0; i < letters.length; i++) {
			// Letters placed by a clue are not removable, and each must match "sol" at its place.
			if (!letters[i].isRemovable()) {
				assertEquals("sol".charAt(i), letters[i].getAnswerLetters());
				placed.append(letters[i].getAnswerLetters());
			}
		}
		// The notification shows revealed letters in upper case, so the placed ones are
		// upper-cased before comparing.
		assertEquals(revealed, placed.toString().toUpperCase());
		int keysInUse = 0;
		for (boolean used : KeyboardAdapter.getKeyboardStateList()) {
			keysInUse += used ? 1 : 0;
		}
		// Only the revealed letters hold keys; the player's wrong letters were returned to the
		// keyboard.
		assertEquals("the player's letters gave their keys back", revealed.length(), keysInUse);

		// The third clue gives the word away, and opening it then shows the win screen.
		assertEquals("La palabra era sol", clue());
		open();
		assertTrue(current() instanceof WinFragment);
	}

	@Test
	public void alarmsAreCancelledAndDoubleCoinsRemindersPosted() {
		NotificationSetup.setGiveClueToUser(app);
		NotificationSetup.deleteAlarm(app);
		assertNull(alarms().peekNextScheduledAlarm());

		NotificationSetup.RemindUserOfDouble(app);
		List<ScheduledAlarm> reminders = alarms().getScheduledAlarms();
		assertEquals(2, reminders.size());
		int days = 0;
		for (ScheduledAlarm alarm : reminders) {
			Calendar when = Calendar.getInstance();
			when.setTimeInMillis(alarm.getTriggerAtMs());
			assertEquals(11, when.get(Calendar.HOUR_OF_DAY));
			// Each weekday sets one bit, so equal masks prove the two alarms fall on two different
			// days, Wednesday and Thursday.
			days |= 1 << when.get(Calendar.DAY_OF_WEEK);
		}
		assertEquals(1 << Calendar.WEDNESDAY | 1 << Calendar.THURSDAY, days);
		Notification note = fire(reminders.get(0), ClueNotificationReceiver.DOUBLE_COINS_NOTIFICATION_ID);
		assertEquals(app.getString(R.string.double_coins_title), note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		NotificationSetup.RemindUserOfDouble(app);
		NotificationSetup.StopDoubleCoinsAlarm(app);
		// Stopping cancels both reminders.
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		// On a Wednesday or a Thursday past 11:30, that day's reminder is a week away, not past.
		TimeZone zone = TimeZone.getDefault();
		// The default zone is restored even if an assertion fails, since later tests share it.
		try {
			for (int day : new int[] { Calendar.WEDNESDAY, Calendar.THURSDAY }) {
				TimeZone.setDefault(noonOn(day));
				NotificationSetup.RemindUserOfDouble(app);
				for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
					assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
				}
				NotificationSetup.StopDoubleCoinsAlarm(app);
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** A zone whose clock reads 12:00 on the given weekday of this week right now. */
	private static TimeZone noonOn(int day) {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Calendar noon = (Calendar) now.clone();
		noon.set(Calendar.DAY_OF_WEEK, day);
		noon.set(Calendar.HOUR_OF_DAY, 12);
		// The offset is the gap between now and noon on that weekday in UTC, so the new zone's
		// clock reads noon there; at Tuesday 09:00 UTC, Wednesday noon is 27 hours ahead, an
		// offset of 97200000 ms.
		return new SimpleTimeZone((int) (noon.getTimeInMillis() - now.getTimeInMillis()), "noon");
	}
}
