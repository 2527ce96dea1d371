/*
 * Robolectric tests of the start screen. Each test seeds the database through the statically
 * imported helpers and launches the app. It then checks the exam rows, the long-press menu with
 * its confirmation dialogs, or that saved settings are loaded at start. longPress and answer drive
 * the list listener and the latest dialog directly, then let queued work run before asserting.
 */
package com.galbedex.examassistant;

import static com.galbedex.examassistant.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.lorlatro.examcountdown.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class ExamCountdownMainTest {

	@Test
	public void startsFromLauncherAndListsUpcomingExams() throws Exception {
		int physics = addExam("Physics", day(10));
		// Three completed hours and one pending give 1 / 4 pending, shown below as 25% Tasks Left.
		addTask(physics, "Past papers", 3, true);
		addTask(physics, "Formulas", 1, false);
		addExam("Chemistry", day(0));
		// An exam three days past is left out, so only two rows are expected.
		addExam("Biology", day(-3));

		Activity main = launch().get();
		assertTrue(main instanceof ExamCountdownMain);
		ListView list = main.findViewById(R.id.lvExamList);
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View row = row(list, i);
			// Printed for reading the run only; nothing is asserted here.
			System.out.println("main screen: " + text(row, R.id.tvDaysLeft) + " | " + text(row, R.id.tvExamName)
					+ " | " + text(row, R.id.tvExamDate) + " | " + text(row, R.id.tvTasksLeft));
		}

		// sorted by start date: today first
		View today = row(list, 0);
		assertEquals("Chemistry", text(today, R.id.tvExamName));
		assertEquals("Today", text(today, R.id.tvDaysLeft));
		assertEquals("No Tasks Yet", text(today, R.id.tvTasksLeft));
		View later = row(list, 1);
		assertEquals("Physics", text(later, R.id.tvExamName));
		assertEquals("10", text(later, R.id.tvDaysLeft));
		assertEquals("25% Tasks Left", text(later, R.id.tvTasksLeft));
		// The expected date is built from the same two patterns, so it holds whatever day the test
		// runs.
		assertEquals("Starts on " + new SimpleDateFormat("EEE, d MMM yyyy")
				.format(new SimpleDateFormat("yyyy-MM-dd").parse(day(10))), text(later, R.id.tvExamDate));
	}

	private static void longPress(ListView list, int position) {
		// The listener is called directly instead of through a touch, with the position used as
		// the row id.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
		idle();
	}

	private static void answer(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		idle();
	}

	@Test
	public void deleteThroughLongPressMenuAsksFirst() throws Exception {
		addExam("Physics", day(5));
		addExam("History", day(6));
		Activity main = launch().get();
		ListView list = main.findViewById(R.id.lvExamList);

		longPress(list, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlLongClickMenu).getVisibility());
		click(main, R.id.rlDelete);
		// After Cancel the menu stays open and the same exam stays selected, so the next delete
		// needs no new long press.
		answer(R.id.rlDeleteAlertCancel);
		assertEquals(2, list.getAdapter().getCount());

		click(main, R.id.rlDelete);
		answer(R.id.rlDeleteAlertOk);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("History", text(row(list, 0), R.id.tvExamName));
		assertEquals(View.GONE, main.findViewById(R.id.rlLongClickMenu).getVisibility());
		// Deleted exams, unlike moved ones, do not reach the history list.
		assertEquals(0, new DatabaseHelper(app()).getAllPastExams().size());
	}

	@Test
	public void moveToHistoryThroughLongPressMenu() throws Exception {
		addExam("Physics", day(5));
		addExam("History", day(6));
		ActivityController<? extends Activity> main = launch();
		ListView list = main.get().findViewById(R.id.lvExamList);

		// Position 1 is History, dated a day after Physics.
		longPress(list, 1);
		click(main.get(), R.id.rlMoveToHistory);
		answer(R.id.rlAlertOk);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Physics", text(row(list, 0), R.id.tvExamName));

		click(main.get(), R.id.menu_history);
		ListView history = next(main.get()).findViewById(R.id.lvExamHistoryList);
		assertEquals("History", text(row(history, 0), R.id.tvPastExamName));
	}

	@Test
	public void savedTaskSortIsLoadedAtStart() throws Exception {
		app().getSharedPreferences("settings", Activity.MODE_PRIVATE).edit()
				.putString("sortTasksBy", "task_name").putString("soundStatus", "enabled").commit();
		// Cleared so that the value checked after launch can only have come from the saved
		// preferences.
		SettingValues.SORT_TASKS_BY = "";
		int exam = addExam("Physics", day(5));
		addTask(exam, "b", 1, false);
		addTask(exam, "A", 2, false);

		launch();
		assertEquals("task_name", SettingValues.SORT_TASKS_BY);
		assertEquals("enabled", SettingValues.SOUND_STATUS);
		// By task_name, A sorts before b; by effort, b with 1 hour would come first.
		assertEquals("A", new DatabaseHelper(app()).getAllTasks(exam).get(0).getTaskName());
	}

	@Test
	public void withNothingSavedTasksSortByEffort() throws Exception {
		SettingValues.SORT_TASKS_BY = "";
		int exam = addExam("Physics", day(5));
		addTask(exam, "a", 4, false);
		addTask(exam, "b", 2, false);

		launch();
		// b with 2 hours precedes a with 4; a name order would put a first.
		assertEquals("b", new DatabaseHelper(app()).getAllTasks(exam).get(0).getTaskName());
	}
}
