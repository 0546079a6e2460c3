/*
 * Posts one of two notifications for each broadcast, chosen by the DOUBLE_ALARM_NOTIFICATION int
 * extra. Without the extra, it posts the clue notification built by NotificationUtils, or nothing
 * if that returns null. With the extra, it posts a double-coins notice that opens
 * GameFragmentActivity when tapped and clears itself.
 */
package com.zaldelio.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zaldelio.apensar.GameFragmentActivity;
import com.zaldelio.apensar.R;
import com.zaldelio.utilities.NotificationSetup;
import com.zaldelio.utilities.NotificationUtils;

/**
 * Receives NotificationSetup's alarms: the clue alarm posts a clue notification; an alarm with
 * the DOUBLE_ALARM_NOTIFICATION extra (0 Wednesday, 1 Thursday) posts a double-coins reminder.
 */
public class ClueNotificationReceiver extends BroadcastReceiver {

	public static final int DOUBLE_COINS_NOTIFICATION_ID = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		// -1 is the default for a missing extra, so any negative day means the clue alarm.
		int day = intent.getIntExtra(NotificationSetup.DOUBLE_ALARM_NOTIFICATION, -1);
		if (day < 0) {
			Notification note = NotificationUtils.buildNotification(context);
			if (note != null) {
				manager.notify(NotificationUtils.CLUE_NOTIFICATION_ID, note);
			}
		} else {
			// Because of the fixed id 2, a new reminder replaces an earlier one instead of
			// stacking. Any day other than 0 gets the Thursday text.
			PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, GameFragmentActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			manager.notify(DOUBLE_COINS_NOTIFICATION_ID, new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(context.getString(R.string.double_coins_title))
					.setContentText(context.getString(day == 0 ? R.string.double_coins_wednesday : R.string.double_coins_thursday))
					.setContentIntent(open)
					.setAutoCancel(true)
					.build());
		}
	}
}
