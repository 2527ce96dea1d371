/*
 * Exercises the task screens through the UI: opening an exam's TaskManager from the main list,
 * adding tasks on the add screen, rejecting empty names, ticking tasks to reorder them and update
 * the statistics, deleting through a confirm dialog, and editing. Exams and tasks are seeded
 * through the Screens helpers. The main and task controllers are kept in fields so that back() can
 * resume them after a child screen closes.
 */
package com.galbedex.examassistant;

import static com.galbedex.examassistant.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lorlatro.examcountdown.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

	/**
	 * openTasks() sets both fields; tests later pass them to back().
	 */
	ActivityController<? extends Activity> main, tasks;

	/** From the main screen, taps the only exam to open its tasks. */
	private TaskManager openTasks() throws Exception {
		main = launch();
		ListView exams = main.get().findViewById(R.id.lvExamList);
		// Each test adds a single exam, so row 0 is that exam.
		exams.performItemClick(row(exams, 0), 0, 0);
		tasks = open(org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity());
		return (TaskManager) tasks.get();
	}

	private static ListView taskList(Activity screen) {
		return screen.findViewById(R.id.lvTaskList);
	}

	private static String task(Activity screen, int position) {
		View row = row(taskList(screen), position);
		// Joins description and effort so one equality check covers both.
		return text(row, R.id.tvTaskDescription) + " / " + text(row, R.id.tvEffortReq);
	}

	@Test
	public void tasksAddedThroughAddTaskShowWithTheirHours() throws Exception {
		addExam("Physics", day(5));
		TaskManager manager = openTasks();
		assertEquals("Physics", text(manager, R.id.tvTaskManagerTitle));
		assertEquals(View.VISIBLE, manager.findViewById(R.id.tvNoTasksAddedYet).getVisibility());

		click(manager, R.id.ivAddTask);
		Activity add = next(manager);
		type(add, R.id.etAddTaskTitleElement, "Past papers");
		ListView hours = add.findViewById(R.id.lvHoursList);
		// Hour rows map position n to n+1 hours, so position 2 is 3 hours; the second task picks
		// none and is expected to get 1 hour.
		hours.performItemClick(row(hours, 2), 2, 2);
		click(add, R.id.ivSaveTask);
		assertEquals("Task Added", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		click(manager, R.id.ivAddTask);
		add = next(manager);
		type(add, R.id.etAddTaskTitleElement, "Formulas");
		click(add, R.id.ivSaveTask);

		// The expected order puts Formulas, added second with 1 hour, ahead of Past papers.
		back(tasks);
		assertEquals(View.GONE, manager.findViewById(R.id.tvNoTasksAddedYet).getVisibility());
		assertEquals(2, taskList(manager).getAdapter().getCount());
		assertEquals("Formulas / Effort Required : 1 Hour", task(manager, 0));
		assertEquals("Past papers / Effort Required : 3 Hours", task(manager, 1));
	}

	@Test
	public void taskWithoutANameIsNotAdded() throws Exception {
		int exam = addExam("Physics", day(5));
		TaskManager manager = openTasks();
		click(manager, R.id.ivAddTask);
		Activity add = next(manager);
		click(add, R.id.ivSaveTask);
		assertEquals("Enter Task", ShadowToast.getTextOfLatestToast());
		// The add screen must stay open when the name is empty.
		assertTrue(!add.isFinishing());
		assertEquals(0, new DatabaseHelper(app()).getAllTasks(exam).size());
	}

	@Test
	public void tickingATaskMovesItDownAndTheStatisticsFollow() throws Exception {
		int exam = addExam("Physics", day(5));
		addTask(exam, "Formulas", 1, false);
		addTask(exam, "Past papers", 3, false);
		TaskManager manager = openTasks();
		assertEquals(0, ((ProgressBar) manager.findViewById(R.id.pw_spinner)).getProgress());
		// Pending is 1 + 3 = 4 hours before anything is ticked.
		assertEquals("4 Hrs", text(manager, R.id.tvStatWorkPendingValue));

		((CheckBox) row(taskList(manager), 0).findViewById(R.id.cbIsCompleted)).performClick();
		idle();
		assertEquals("Past papers / Effort Required : 3 Hours", task(manager, 0));
		assertTrue(((CheckBox) row(taskList(manager), 1).findViewById(R.id.cbIsCompleted)).isChecked());
		assertEquals(25, ((ProgressBar) manager.findViewById(R.id.pw_spinner)).getProgress());
		assertEquals("1 Hrs", text(manager, R.id.tvStatWorkCompletedValue));
		assertEquals("3 Hrs", text(manager, R.id.tvStatWorkPendingValue));
		assertEquals("2.0 Hrs", text(manager, R.id.tvStatAverageEffortValue));

		// After the task screen closes, the main list re-resumes and must show 3 of 4 hours left
		// as 75%.
		manager.finish();
		back(main);
		assertEquals("75% Tasks Left", text(row((ListView) main.get().findViewById(R.id.lvExamList), 0), R.id.tvTasksLeft));

		((CheckBox) row(taskList(manager), 1).findViewById(R.id.cbIsCompleted)).performClick();
		idle();
		assertEquals("Formulas / Effort Required : 1 Hour", task(manager, 0));
		assertEquals(0, ((ProgressBar) manager.findViewById(R.id.pw_spinner)).getProgress());
	}

	@Test
	public void deletingAsksFirstAndTheLastTaskLeavesTheNoTasksText() throws Exception {
		int exam = addExam("Physics", day(5));
		addTask(exam, "Formulas", 1, false);
		TaskManager manager = openTasks();

		row(taskList(manager), 0).findViewById(R.id.ivTaskDelete).performClick();
		// Cancel must leave the task in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.rlDeleteAlertCancel).performClick();
		assertEquals(1, taskList(manager).getAdapter().getCount());

		row(taskList(manager), 0).findViewById(R.id.ivTaskDelete).performClick();
		// Confirming deletes the last task, so the list hides and the empty text and 0 pending
		// hours show.
		ShadowDialog.getLatestDialog().findViewById(R.id.rlDeleteAlertOk).performClick();
		assertEquals("Task is deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, manager.findViewById(R.id.tvNoTasksAddedYet).getVisibility());
		assertEquals(View.GONE, taskList(manager).getVisibility());
		assertEquals("0 Hrs", text(manager, R.id.tvStatWorkPendingValue));
	}

	@Test
	public void editTaskChangesNameAndHours() throws Exception {
		int exam = addExam("Physics", day(5));
		addTask(exam, "Formulas", 2, false);
		TaskManager manager = openTasks();

		row(taskList(manager), 0).findViewById(R.id.llTaskItemBackground).performClick();
		Activity edit = next(manager);
		assertEquals("Formulas", text(edit, R.id.etEditTaskTitleElement));
		ListView hours = edit.findViewById(R.id.lvHoursList);
		assertEquals("2 Hours", text(row(hours, 1), R.id.tvHour));
		// The row for the stored effort (position 1, 2 hours) is expected to carry the 0xFFE6E6E6
		// highlight.
		assertEquals(0xFFE6E6E6, ((android.graphics.drawable.ColorDrawable) row(hours, 1)
				.findViewById(R.id.rlHourListItembackground).getBackground()).getColor());

		// An emptied name is rejected with the same toast as on the add screen.
		type(edit, R.id.etEditTaskTitleElement, "");
		click(edit, R.id.ivSaveTask);
		assertEquals("Enter Task", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.etEditTaskTitleElement, "Formula sheet");
		// Position 4 picks 5 hours.
		hours.performItemClick(row(hours, 4), 4, 4);
		click(edit, R.id.ivSaveTask);
		assertTrue(edit.isFinishing());

		back(tasks);
		assertEquals("Formula sheet / Effort Required : 5 Hours", task(manager, 0));
	}
}
