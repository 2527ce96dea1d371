/*
 * Helpers shared by the UI tests. launch() and open() build an Activity through its full
 * Robolectric lifecycle and settle the main looper. next() follows the intent a screen started,
 * and back() re-resumes a screen that was underneath. The rest click, type and read text, build
 * dates, and insert exams and tasks straight through DatabaseHelper so that tests can set up data
 * without the UI. Helpers that can post work to the main looper call idle() so that assertions see
 * its effects.
 */
package com.galbedex.examassistant;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Drives the app's screens the way a user moves between them. */
final class Screens {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the Activity that the manifest names as the launcher. */
	static ActivityController<? extends Activity> launch() throws Exception {
		// The intent comes from the package manager, so the test follows whatever the manifest
		// names.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertNotNull("no launcher Activity in the manifest", launch);
		return open(launch);
	}

	static ActivityController<? extends Activity> open(Intent intent) throws Exception {
		// Needs an explicit intent: with an implicit one getComponent() is null.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and makes the window visible.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		idle();
		// Robolectric's getCurrentFocus answers only what it is told: tell it the focused view
		shadowOf(controller.get()).setCurrentFocus(controller.get().getWindow().getDecorView().findFocus());
		return controller;
	}

	/** Opens the screen that the given one started last. */
	static Activity next(Activity from) throws Exception {
		// Each call takes the next intent off the shadow's queue, so a second call returns a later
		// start or null.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", started);
		return open(started).get();
	}

	/** The screen shows again after the one on top of it closed. */
	static void back(ActivityController<? extends Activity> screen) {
		// Runs the screen's onPause and onResume without a stop, which is all these tests need to
		// refresh it.
		screen.pause().resume();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/**
	 * Sets the text directly, with no key events and no idle().
	 */
	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		// Idles first so the list has laid out its rows; getChildAt counts visible children, so
		// position matches the adapter position only while the list is unscrolled.
		idle();
		return list.getChildAt(position);
	}

	/** yyyy-MM-dd of today plus the given days. */
	static String day(int fromToday) {
		// Uses the default time zone and Calendar's rollover, so day(3) near a month end lands in
		// the next month.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	static Exam exam(String title, String note, String startDate, String reminderDate) {
		Exam exam = new Exam();
		exam.setTitle(title);
		exam.setNote(note);
		exam.setStartDate(startDate);
		exam.setReminderDate(reminderDate);
		return exam;
	}

	static int addExam(String title, String startDate) {
		// Stores no reminder date.
		return (int) new DatabaseHelper(app()).createExam(exam(title, "", startDate, ""));
	}

	static int addTask(int examId, String name, int hours, boolean completed) {
		Task task = new Task();
		task.setExamId(examId);
		task.setTaskName(name);
		task.setEffortReq(hours);
		// Completion is stored as 1 or 0.
		task.setIsCompleted(completed ? 1 : 0);
		return (int) new DatabaseHelper(app()).createTask(task);
	}
}
