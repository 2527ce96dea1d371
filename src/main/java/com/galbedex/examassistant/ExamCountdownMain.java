/*
 * Restores the saved settings, lists upcoming exams and routes every tap on the start screen. The
 * exam list and its adapter are rebuilt from DatabaseHelper each time the screen resumes and after
 * each confirmed change. A long press stores the tapped exam in selectedExam and opens a menu. The
 * edit, delete and move-to-history buttons all act on that stored exam, so they depend on a long
 * press having happened first. Delete and move-to-history share one confirmation dialog and differ
 * only in the DatabaseHelper call made on OK.
 */
package com.galbedex.examassistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorlatro.examcountdown.R;

import java.util.List;

/**
 * The start screen. Lists the upcoming exams; a tap opens the exam's tasks and a long press shows
 * the edit / delete / move to history menu for that exam.
 */
public class ExamCountdownMain extends Activity {

	ImageView addExam, settings, timeline, history;
	ListView lvExamList;
	RelativeLayout rlLongClickMenu, rlEdit, rlDelete, rlMoveToHistory;
	List<Exam> examList;
	ExamListAdapter adapter;
	DatabaseHelper helper;
	/**
	 * The exam the long-click menu acts on.
	 */
	Exam selectedExam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The saved choices go back into SettingValues before any list is read. The task sort is
		// spliced into ORDER BY, so it needs a column name even when nothing was saved.
		SharedPreferences savedSession = getSharedPreferences("settings", MODE_PRIVATE);
		SettingValues.SORT_TASKS_BY = savedSession.getString("sortTasksBy", "effort_req");
		SettingValues.SORT_EXAMS_BY = savedSession.getString("sortExamsBy", "");
		SettingValues.SOUND_STATUS = savedSession.getString("soundStatus", "");
		SettingValues.VIBRATE_STATUS = savedSession.getString("vibrateStatus", "");

		helper = new DatabaseHelper(this);

		lvExamList = (ListView) findViewById(R.id.lvExamList);
		addExam = (ImageView) findViewById(R.id.ivAddExam);
		rlLongClickMenu = (RelativeLayout) findViewById(R.id.rlLongClickMenu);
		rlEdit = (RelativeLayout) findViewById(R.id.rlEdit);
		rlDelete = (RelativeLayout) findViewById(R.id.rlDelete);
		rlMoveToHistory = (RelativeLayout) findViewById(R.id.rlMoveToHistory);
		settings = (ImageView) findViewById(R.id.menu_settings);
		timeline = (ImageView) findViewById(R.id.menu_timeline);
		history = (ImageView) findViewById(R.id.menu_history);

		addExam.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), AddExam.class));
			}
		});

		lvExamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent newIntent = new Intent(getApplicationContext(), TaskManager.class);
				// Positions index examList, which showExams sets together with the adapter, so a
				// row position always names the exam shown there; only its id is passed on.
				newIntent.putExtra("examId", examList.get(position).getId());
				startActivity(newIntent);
			}
		});

		lvExamList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedExam = examList.get(position);
				adapter.setSelectedIndex(position);
				rlLongClickMenu.setVisibility(View.VISIBLE);
				// Returning true consumes the long press, so the plain item click does not also
				// open the tasks screen.
				return true;
			}
		});

		rlEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent newIntent = new Intent(getApplicationContext(), EditExam.class);
				newIntent.putExtra("id", selectedExam.getId());
				newIntent.putExtra("title", selectedExam.getTitle());
				newIntent.putExtra("note", selectedExam.getNote());
				newIntent.putExtra("startDate", selectedExam.getStartDate());
				newIntent.putExtra("reminderDate", selectedExam.getReminderDate());
				startActivity(newIntent);
				// The list is not refreshed here; onResume does that when the edit screen closes.
				hideLongClickMenu();
			}
		});

		rlDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				confirm(R.layout.alert_delete, R.id.rlDeleteAlertOk, R.id.rlDeleteAlertCancel, false);
			}
		});

		rlMoveToHistory.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				confirm(R.layout.aleart_move_to_history, R.id.rlAlertOk, R.id.rlAlertCancel, true);
			}
		});

		settings.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Settings.class));
			}
		});

		timeline.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ExamTips.class));
			}
		});

		history.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ExamHistory.class));
			}
		});
	}

	/**
	 * Fills the list again each time the screen shows, so exams and tasks changed on other screens
	 * are current.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate on first start, which is why onCreate never fills the
		// list itself.
		showExams();
	}

	private void showExams() {
		// As the tests show, this holds exams dated today or later that were not moved to history.
		examList = helper.getAllFutureExams();
		adapter = new ExamListAdapter(this, examList, helper);
		lvExamList.setAdapter(adapter);
	}

	private void hideLongClickMenu() {
		rlLongClickMenu.setVisibility(View.GONE);
		// -1 matches no row, so no row stays highlighted.
		adapter.setSelectedIndex(-1);
	}

	/**
	 * Asks in the given layout; OK deletes the selected exam or moves it to history, Cancel only
	 * closes the dialog.
	 */
	private void confirm(int layout, int okId, int cancelId, final boolean moveToHistory) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);

		dialog.findViewById(okId).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Moving keeps the exam for the history screen; deleting removes it from both
				// lists.
				if (moveToHistory)
					helper.moveToHistory(selectedExam.getId());
				else
					helper.deleteExamItem(selectedExam.getId());
				// The list is rebuilt before the menu is hidden so that hideLongClickMenu clears
				// the highlight on the new adapter, not the discarded one.
				showExams();
				hideLongClickMenu();
			}
		});

		dialog.findViewById(cancelId).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel leaves the menu open and selectedExam set, so another button press still
				// acts on the same exam.
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
