package com.galbedex.examassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlatro.examcountdown.R;

import java.util.List;

/**
 * The tasks of one exam, with how much of their effort is done. The launching intent carries the
 * exam's id as "examId".
 */
public class TaskManager extends Activity {

	TextView tvNoTasksAddedYet, examTitle, workCompleted, workPending, averageEffort;
	ListView lvTaskList;
	ImageView addTask;
	ProgressBar statisticsBar;
	List<Task> taskList;
	TaskListAdapter adapter;
	DatabaseHelper helper;
	int examId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_list);

		tvNoTasksAddedYet = (TextView) findViewById(R.id.tvNoTasksAddedYet);
		lvTaskList = (ListView) findViewById(R.id.lvTaskList);
		examTitle = (TextView) findViewById(R.id.tvTaskManagerTitle);
		addTask = (ImageView) findViewById(R.id.ivAddTask);
		statisticsBar = (ProgressBar) findViewById(R.id.pw_spinner);
		workCompleted = (TextView) findViewById(R.id.tvStatWorkCompletedValue);
		workPending = (TextView) findViewById(R.id.tvStatWorkPendingValue);
		averageEffort = (TextView) findViewById(R.id.tvStatAverageEffortValue);

		examId = getIntent().getExtras().getInt("examId");
		helper = new DatabaseHelper(this);
		examTitle.setText(helper.getExam(examId).getTitle());

		addTask.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent newIntent = new Intent(getApplicationContext(), AddTask.class);
				newIntent.putExtra("examId", examId);
				startActivity(newIntent);
			}
		});
	}

	/**
	 * Fills the list again each time the screen shows, so tasks added or edited are current.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		taskList = helper.getAllTasks(examId);
		adapter = new TaskListAdapter(this, taskList, examId);
		lvTaskList.setAdapter(adapter);

		if (taskList.size() == 0) {
			tvNoTasksAddedYet.setVisibility(View.VISIBLE);
			lvTaskList.setVisibility(View.GONE);
		} else {
			tvNoTasksAddedYet.setVisibility(View.GONE);
			lvTaskList.setVisibility(View.VISIBLE);
		}

		showStatisticsBar();
		showNumericStatistics();
	}

	/**
	 * Effort hours of the listed tasks with the given completion flag. TaskListAdapter refills
	 * taskList in place after each change, so it always matches the database.
	 */
	private int hours(int isCompleted) {
		int hours = 0;
		for (int i = 0; i < taskList.size(); i++) {
			if (taskList.get(i).getIsCompleted() == isCompleted)
				hours += taskList.get(i).getEffortReq();
		}
		return hours;
	}

	/**
	 * The share of effort hours completed, truncated as on the exam list. With no hours it is 0.
	 */
	public void showStatisticsBar() {
		double completedHours = hours(1), pendingHours = hours(0);
		statisticsBar.setProgress((int) ((completedHours / (completedHours + pendingHours)) * 100));
	}

	public void showNumericStatistics() {
		int completedHours = hours(1), pendingHours = hours(0);

		workCompleted.setText(completedHours + " Hrs");
		workPending.setText(pendingHours + " Hrs");
		if (taskList.size() == 0)
			averageEffort.setText("0 Hrs");
		else
			averageEffort.setText(String.format("%.1f Hrs", (double) (completedHours + pendingHours) / taskList.size()));
	}
}
