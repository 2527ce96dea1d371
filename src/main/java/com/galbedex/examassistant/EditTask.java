/*
 * Edits one task's name and effort hours. The current values arrive as intent extras, and a list
 * of 1 to 15 hours highlights the current count. Save writes both values back through
 * DatabaseHelper.updateTaskItem and closes the screen. selectedHourIndex is the one piece of state
 * shared by the row-click listener and the save handler; it holds a row position, so hours =
 * position + 1. An empty name shows a toast and saves nothing.
 */
package com.galbedex.examassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorlatro.examcountdown.R;

import java.util.ArrayList;

/**
 * Changes a task's name and hours. The launching intent carries taskId, taskDescription and
 * numerOfHours, as TaskListAdapter sends them.
 */
public class EditTask extends Activity {

	ListView lvHoursList;
	ImageView ivSaveTask;
	EditText etTask;
	private DatabaseHelper helper;
	ArrayList<Integer> hoursList;
	HourListAdapter adapter;
	/**
	 * Row position p holds p + 1 hours.
	 */
	private int selectedHourIndex;
	int taskId;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_task);

		lvHoursList = (ListView) findViewById(R.id.lvHoursList);
		ivSaveTask = (ImageView) findViewById(R.id.ivSaveTask);
		etTask = (EditText) findViewById(R.id.etEditTaskTitleElement);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		helper = new DatabaseHelper(this);

		taskId = getIntent().getExtras().getInt("taskId");
		etTask.setText(getIntent().getExtras().getString("taskDescription"));
		// Hours become a row position: 4 hours gives index 3, the fourth row.
		selectedHourIndex = getIntent().getExtras().getInt("numerOfHours") - 1;

		hoursList = new ArrayList<Integer>();
		// Row i holds i + 1, which the save handler relies on when it adds one back.
		for (int hours = 1; hours <= 15; hours++) {
			hoursList.add(hours);
		}

		adapter = new HourListAdapter(this, hoursList, selectedHourIndex);
		lvHoursList.setAdapter(adapter);
		lvHoursList.setSelector(R.drawable.listselector);

		lvHoursList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedIndex(position);
				selectedHourIndex = position;
			}
		});

		ivSaveTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (etTask.getText().toString().equals("")) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Toast.makeText(getApplicationContext(), "Enter Task", Toast.LENGTH_SHORT).show();
				} else {
					// The Task carries only the two edited values; taskId, passed separately,
					// names the row that changes. Tapping row 2 saves 3 hours.
					Task task = new Task();
					task.setEffortReq(selectedHourIndex + 1);
					task.setTaskName(etTask.getText().toString());
					helper.updateTaskItem(taskId, task);
					finish();
				}
			}
		});
	}
}
