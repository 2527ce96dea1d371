/*
 * Checks the exam reminder from alarm to notification under Robolectric. Storing an exam is
 * expected to schedule an alarm. Firing that alarm must start ReminderService with the exam's
 * name, date and id, and running the service must post a notification under the exam id. remind()
 * does this shared path and returns the notification, and the two tests then check its text, what
 * tapping it opens, and whether sound and vibration follow the saved settings.
 */
package com.galbedex.examassistant;

import static com.galbedex.examassistant.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/** Fires the exam's alarm and runs the service that its receiver starts. */
	private static Notification remind(String soundStatus, String vibrateStatus) throws Exception {
		// commit() writes synchronously, so the settings are on disk before the alarm fires and
		// the service reads them.
		app().getSharedPreferences("settings", Activity.MODE_PRIVATE).edit()
				.putString("soundStatus", soundStatus).putString("vibrateStatus", vibrateStatus).commit();
		// the alarm starts a new process, where no screen has loaded the settings
		SettingValues.SOUND_STATUS = SettingValues.VIBRATE_STATUS = "";
		// The exam is ten days out with its reminder three days out; the long row id is narrowed
		// to int because the intent extra and the notification id are ints.
		int id = (int) new DatabaseHelper(app()).createExam(exam("Physics", "", day(10), day(3)));

		ShadowAlarmManager alarms = ExamFormTest.alarms();
		// Takes the first alarm the shadow holds, which is expected to be the one createExam just
		// set; idle() then runs the receiver's broadcast on the main looper before the started
		// service is read.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(alarm);
		idle();
		Intent service = shadowOf(app()).getNextStartedService();
		assertNotNull("the receiver started no service", service);
		assertEquals(ReminderService.class.getName(), service.getComponent().getClassName());
		assertEquals("Physics", service.getStringExtra("name"));
		assertEquals(day(10), service.getStringExtra("date"));
		// The -1 default makes a missing id extra fail the check instead of passing by chance.
		assertEquals(id, service.getIntExtra("id", -1));

		// Runs onCreate and then onStartCommand with the receiver's intent, flags 0 and start id
		// 1, as the system would.
		Robolectric.buildService(ReminderService.class, service).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(id);
		assertNotNull("no notification posted", notification);
		return notification;
	}

	@Test
	public void reminderNotificationNamesTheExamAndOpensTheMainScreen() throws Exception {
		Notification notification = remind("", "");
		assertEquals("Physics", shadowOf(notification).getContentTitle().toString());
		assertEquals(day(10), shadowOf(notification).getContentText().toString());
		// With both settings empty, neither the sound bit nor the vibrate bit may be set in
		// defaults.
		assertEquals(0, notification.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));

		// Fires the tap's PendingIntent; idle() lets the start reach the shadow before it is read.
		notification.contentIntent.send();
		idle();
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(ExamCountdownMain.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void soundAndVibrationWhenTheirSettingsAreEnabled() throws Exception {
		// The mask ignores any other default bits, such as lights, so only sound and vibration are
		// compared.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
				remind("enabled", "enabled").defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
	}
}
