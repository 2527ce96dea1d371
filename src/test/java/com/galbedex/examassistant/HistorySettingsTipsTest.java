/*
 * Robolectric tests of the history, settings and tips screens and of the menu bar they share. The
 * history test mixes a past exam, a future exam moved to history and a current exam. It then
 * checks which are listed, the note toggle and confirmed deletion. The settings test picks each
 * option through its radio dialog and follows the choices into stored preferences, SettingValues
 * and the order of the exam and task lists. The last test walks a table of screen, button and
 * expected next screen.
 */
package com.galbedex.examassistant;

import static com.galbedex.examassistant.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lorlatro.examcountdown.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistorySettingsTipsTest {

	private static Activity fromMainMenu(ActivityController<? extends Activity> main, int button) throws Exception {
		click(main.get(), button);
		// Returns the screen the menu button started.
		return next(main.get());
	}

	@Test
	public void historyListsPastAndMovedExamsShowsNotesAndDeletes() throws Exception {
		DatabaseHelper helper = new DatabaseHelper(app());
		// Past, with a note and no reminder; Physics below is future but moved, and Chemistry
		// stays on the main list.
		helper.createExam(exam("Biology", "Lab 2", day(-3), ""));
		helper.moveToHistory(addExam("Physics", day(5)));
		addExam("Chemistry", day(0));
		Activity history = fromMainMenu(launch(), R.id.menu_history);
		ListView list = history.findViewById(R.id.lvExamHistoryList);

		// Oldest first: Biology, three days back, comes before Physics, five days ahead; today's
		// Chemistry is absent.
		assertEquals(2, list.getAdapter().getCount());
		View biology = row(list, 0);
		assertEquals("Biology", text(biology, R.id.tvPastExamName));
		assertTrue(text(biology, R.id.tvPastExamDate).startsWith("Completed on "));
		assertEquals("Physics", text(row(list, 1), R.id.tvPastExamName));
		// Physics was added without a note, so its row carries the placeholder text.
		assertEquals("Exam note not available.", text(row(list, 1), R.id.tvPastExamNote));

		View note = biology.findViewById(R.id.tvPastExamNote);
		// The note is hidden until the row is tapped, shows with a Note: prefix, and hides on the
		// next tap.
		assertEquals(View.GONE, note.getVisibility());
		biology.findViewById(R.id.llPastExamItemBackground).performClick();
		assertEquals(View.VISIBLE, note.getVisibility());
		assertEquals("Note: Lab 2", text(biology, R.id.tvPastExamNote));
		biology.findViewById(R.id.llPastExamItemBackground).performClick();
		assertEquals(View.GONE, note.getVisibility());

		row(list, 0).findViewById(R.id.ivPastItemDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlDeleteAlertCancel).performClick();
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is fetched again on each pass because the list shrinks: 2 rows, then 1, then 0.
		for (int left = 1; left >= 0; left--) {
			row(list, 0).findViewById(R.id.ivPastItemDelete).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.rlDeleteAlertOk).performClick();
			assertEquals(left, list.getAdapter().getCount());
		}
		// The last confirmed deletion leaves this toast.
		assertEquals("Exam is deleted", ShadowToast.getTextOfLatestToast());
	}

	/** Taps a settings row, picks a choice in its dialog and answers OK or Cancel. */
	private static void choose(Activity settings, int setting, int choice, int answer) {
		click(settings, setting);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((RadioGroup) ((View) dialog.findViewById(choice).getParent())).check(choice);
		// The option was checked through its parent RadioGroup just above, so the answer is given
		// with it selected.
		dialog.findViewById(answer).performClick();
		// OK and Cancel both close the dialog.
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void settingsAreStoredShownAndSortTheLists() throws Exception {
		int zoology = addExam("Zoology", day(1));
		// art is lowercase and dated after Zoology, so it can lead only under a title order that
		// ignores case; plain code-point order puts Z before a.
		addExam("art", day(2));
		addTask(zoology, "b", 1, false);
		addTask(zoology, "A", 3, false);
		ActivityController<? extends Activity> main = launch();
		Activity settings = fromMainMenu(main, R.id.menu_settings);
		SharedPreferences saved = app().getSharedPreferences("settings", Activity.MODE_PRIVATE);
		// Defaults before any choice is made.
		assertEquals("Task Effort", text(settings, R.id.tvSettingsTaskSortValue));
		assertEquals("Exam Start Date", text(settings, R.id.tvSettingsExamSortValue));

		choose(settings, R.id.rlSettingsTaskOrderOnClick, R.id.rbTaskName, R.id.rlAlertOk);
		choose(settings, R.id.rlSettingsExamOrderOnClick, R.id.rbExamTitle, R.id.rlAlertOk);
		choose(settings, R.id.rlSettingsSoundOnClick, R.id.rbSoundEnabled, R.id.rlAlertOk);
		choose(settings, R.id.rlSettingsVibrateOnClick, R.id.rbVibrateEnabled, R.id.rlAlertOk);
		assertEquals("Task Name", text(settings, R.id.tvSettingsTaskSortValue));
		assertEquals("Exam Title", text(settings, R.id.tvSettingsExamSortValue));
		assertEquals("Enabled", text(settings, R.id.tvSettingsSoundEnabledValue));
		assertEquals("Enabled", text(settings, R.id.tvSettingsVibrateEnabledValue));
		// The stored values are column names and keywords, not the labels shown on the rows.
		assertEquals("task_name", saved.getString("sortTasksBy", null));
		assertEquals("title", saved.getString("sortExamsBy", null));
		assertEquals("enabled", saved.getString("soundStatus", null));
		assertEquals("enabled", saved.getString("vibrateStatus", null));
		// Sound and vibrate reach SettingValues as soon as OK is pressed, without a restart.
		assertEquals("enabled", SettingValues.SOUND_STATUS);
		assertEquals("enabled", SettingValues.VIBRATE_STATUS);

		// Cancel leaves the stored choice, the row and the next opening as they were
		choose(settings, R.id.rlSettingsSoundOnClick, R.id.rbSoundDisabled, R.id.rlAlertCancel);
		assertEquals("Enabled", text(settings, R.id.tvSettingsSoundEnabledValue));
		assertEquals("enabled", saved.getString("soundStatus", null));
		click(settings, R.id.rlSettingsSoundOnClick);
		// Reopened, the dialog starts from the stored choice, not the cancelled one.
		assertEquals(R.id.rbSoundEnabled, ((RadioGroup) ShadowDialog.getLatestDialog()
				.findViewById(R.id.rgEnableSoundChoice)).getCheckedRadioButtonId());

		settings.finish();
		// Resuming the main screen rebuilds the exam list in the newly chosen order.
		back(main);
		ListView exams = main.get().findViewById(R.id.lvExamList);
		assertEquals("art", text(row(exams, 0), R.id.tvExamName));
		// Position 1 is now Zoology; its tasks sorted by name put A first, where effort order
		// would put b, with 1 hour, first.
		exams.performItemClick(row(exams, 1), 1, 1);
		ListView tasks = next(main.get()).findViewById(R.id.lvTaskList);
		assertEquals("A", text(row(tasks, 0), R.id.tvTaskDescription));
	}

	@Test
	public void tipsOpenFromTheMenuWithTheirText() throws Exception {
		Activity tips = fromMainMenu(launch(), R.id.menu_timeline);
		assertTrue(tips instanceof ExamTips);
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// One view containing the phrase must exist and actually be visible.
		tips.getWindow().getDecorView().findViewsWithText(found, "Start revising early", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		assertTrue(found.get(0).isShown());
	}

	@Test
	public void eachMenuBarButtonOpensItsScreen() throws Exception {
		// EditExam is opened with the same extras the main screen sends it; the other screens open
		// from their class alone.
		Intent edit = new Intent(app(), EditExam.class).putExtra("id", addExam("Physics", day(5)))
				.putExtra("title", "Physics").putExtra("note", "").putExtra("startDate", day(5)).putExtra("reminderDate", "");
		// Each row holds a screen, a menu button, and the class that button should start, or null
		// where home starts nothing.
		Object[][] menus = {
				{ AddExam.class, R.id.menu_home, null }, { AddExam.class, R.id.menu_settings, Settings.class },
				{ AddExam.class, R.id.menu_timeline, ExamTips.class }, { AddExam.class, R.id.menu_history, ExamHistory.class },
				{ edit, R.id.menu_home, null }, { edit, R.id.menu_settings, Settings.class },
				{ edit, R.id.menu_timeline, ExamTips.class }, { edit, R.id.menu_history, ExamHistory.class },
				{ ExamTips.class, R.id.menu_home, null }, { ExamTips.class, R.id.menu_settings, Settings.class },
				{ ExamTips.class, R.id.menu_history, ExamHistory.class },
				{ Settings.class, R.id.menu_home, null }, { Settings.class, R.id.menu_timeline, ExamTips.class },
				{ Settings.class, R.id.menu_history, ExamHistory.class },
				{ ExamHistory.class, R.id.menu_home, null }, { ExamHistory.class, R.id.menu_settings, Settings.class },
				{ ExamHistory.class, R.id.menu_timeline, ExamTips.class } };
		for (Object[] menu : menus) {
			Intent intent = menu[0] instanceof Intent ? (Intent) menu[0] : new Intent(app(), (Class<?>) menu[0]);
			Activity screen = open(intent).get();
			click(screen, (Integer) menu[1]);
			Intent started = shadowOf(screen).getNextStartedActivity();
			String where = intent.getComponent().getShortClassName() + " " + menu[1];
			// Class names are compared; where names the screen and button in a failure message.
			assertEquals(where, menu[2] == null ? null : ((Class<?>) menu[2]).getName(),
					started == null ? null : started.getComponent().getClassName());
			// Every button, home included, also finishes the screen it was pressed on.
			assertTrue(where, screen.isFinishing());
		}
	}
}
