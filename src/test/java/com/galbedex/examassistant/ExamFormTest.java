/*
 * Robolectric tests of the add and edit exam forms, reached from the start screen as a user would.
 * Fields are typed and dates are picked through the real DatePickerDialog. Saves are then checked
 * on the main list, in the validation toasts and in the alarms held by the AlarmManager shadow.
 * pick and alarmTimes are the shared helpers for choosing a date and reading back when each
 * scheduled alarm fires.
 */
package com.galbedex.examassistant;

import static com.galbedex.examassistant.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.lorlatro.examcountdown.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamFormTest {

	/** Taps a date field and picks the date in the picker it opens. */
	static void pick(Activity screen, int field, String date) {
		click(screen, field);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date is yyyy-MM-dd; DatePickerDialog months count from zero, so a month of 03 is
		// passed as 2.
		String[] parts = date.split("-");
		picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		// Pressing the positive button hands the picked date to the form's listener, as a user's
		// OK would.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** yyyy-MM-dd HH:mm of each scheduled alarm. */
	static List<String> alarmTimes() {
		List<String> times = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
			times.add(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(alarm.getTriggerAtMs()));
		return times;
	}

	@Test
	public void addedExamShowsOnMainAndGetsItsReminder() throws Exception {
		ActivityController<? extends Activity> main = launch();
		click(main.get(), R.id.ivAddExam);
		Activity add = next(main.get());

		type(add, R.id.etAddExamTitleElement, "Physics");
		type(add, R.id.etAddExamNoteElement, "Room 4");
		pick(add, R.id.etAddExamStartDateElement, day(10));
		pick(add, R.id.etAddExamReminderDateElement, day(3));
		assertEquals(day(10), text(add, R.id.etAddExamStartDateElement));
		click(add, R.id.ivSaveExam);
		assertTrue(add.isFinishing());

		// Returning to the main screen resumes it, which rebuilds the list read below.
		back(main);
		ListView list = main.get().findViewById(R.id.lvExamList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Physics", text(row(list, 0), R.id.tvExamName));
		// Exactly one alarm, at 11:00 on the reminder date; the start date schedules none.
		assertEquals("[" + day(3) + " 11:00]", alarmTimes().toString());
	}

	@Test
	public void saveWithAMissingFieldSaysWhichAndSavesNothing() throws Exception {
		ActivityController<? extends Activity> main = launch();
		click(main.get(), R.id.ivAddExam);
		Activity add = next(main.get());

		click(add, R.id.ivSaveExam);
		// The toast names both missing fields, then later only the one still missing.
		assertEquals("Enter Title & Start Date", ShadowToast.getTextOfLatestToast());
		type(add, R.id.etAddExamTitleElement, "Physics");
		click(add, R.id.ivSaveExam);
		assertEquals("Enter Start Date", ShadowToast.getTextOfLatestToast());
		// Clearing the title leaves only the date set, for the third message.
		type(add, R.id.etAddExamTitleElement, "");
		pick(add, R.id.etAddExamStartDateElement, day(10));
		click(add, R.id.ivSaveExam);
		assertEquals("Enter Title", ShadowToast.getTextOfLatestToast());

		// the clear button empties the date again
		click(add, R.id.ivCutStartDateText);
		assertEquals("", text(add, R.id.etAddExamStartDateElement));
		assertTrue(!add.isFinishing());
		// None of the failed attempts saved a row or closed the form.
		assertEquals(0, new DatabaseHelper(app()).getAllFutureExams().size());
	}

	@Test
	public void editedExamShowsOnMainAndItsReminderMovesOrGoes() throws Exception {
		// exam takes title, note, start date and reminder date, as the prefilled fields below
		// confirm.
		new DatabaseHelper(app()).createExam(exam("Physics", "Room 4", day(10), day(3)));
		ActivityController<? extends Activity> main = launch();
		ListView list = main.get().findViewById(R.id.lvExamList);

		// Long-pressing through the listener selects the exam that the edit button then opens.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		click(main.get(), R.id.rlEdit);
		Activity edit = next(main.get());
		assertEquals("Physics", text(edit, R.id.etEditExamTitleElement));
		assertEquals("Room 4", text(edit, R.id.etEditExamNoteElement));
		assertEquals(day(10), text(edit, R.id.etEditExamStartDateElement));
		assertEquals(day(3), text(edit, R.id.etEditExamReminderDateElement));

		type(edit, R.id.etEditExamTitleElement, "Physics II");
		pick(edit, R.id.etEditExamReminderDateElement, day(5));
		click(edit, R.id.ivSaveExam);
		assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		back(main);
		assertEquals("Physics II", text(row(list, 0), R.id.tvExamName));
		// Still one alarm: the reminder moved to the new date rather than a second one being
		// added.
		assertEquals("[" + day(5) + " 11:00]", alarmTimes().toString());

		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		click(main.get(), R.id.rlEdit);
		edit = next(main.get());
		click(edit, R.id.ivCutReminderDateText);
		click(edit, R.id.ivSaveExam);
		// With the reminder cleared and saved, no alarm is left scheduled.
		assertEquals("[]", alarmTimes().toString());
	}
}
