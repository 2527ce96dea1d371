/*
 * Adds a study task to an exam. The exam id comes from the starting intent's "examId" extra; the
 * user types a task name and picks an effort of 1 to 15 hours from a list. Saving stores a Task
 * through DatabaseHelper.createTask and closes the screen. The list click handler records the
 * tapped row, and the save handler turns that row into the hour count.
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

public class AddTask extends Activity {
	
	ListView lvHoursList;
	ImageView ivSaveTask;
	EditText etTask;
	private DatabaseHelper helper;
	ArrayList<Integer> hoursList;
	HourListAdapter adapter;
	/**
	 * Row position in the hour list; it stays 0 until a row is tapped, so saving without a choice
	 * records 1 hour.
	 */
	private int selectedHourIndex;
	int examId;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.add_task);
  		
  		lvHoursList = (ListView) findViewById(R.id.lvHoursList);
  		ivSaveTask = (ImageView) findViewById(R.id.ivSaveTask);
  		etTask = (EditText) findViewById(R.id.etAddTaskTitleElement);
  		examId = getIntent().getExtras().getInt("examId");
  		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
  		helper = new DatabaseHelper(this);
  		// Hours 1 to 15 in order, so a row's position is always its value minus one.
  		hoursList = new ArrayList<Integer>();
  		hoursList.add(1);
  		hoursList.add(2);
  		hoursList.add(3);
  		hoursList.add(4);
  		hoursList.add(5);
  		hoursList.add(6);
  		hoursList.add(7);
  		hoursList.add(8);
  		hoursList.add(9);
  		hoursList.add(10);
  		hoursList.add(11);
  		hoursList.add(12);
  		hoursList.add(13);
  		hoursList.add(14);
  		hoursList.add(15);
  		
  		adapter = new HourListAdapter(this, hoursList, 0);
  		lvHoursList.setAdapter(adapter);
  		lvHoursList.setSelector(R.drawable.listselector);
  		
  		lvHoursList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		    	
				// change the row to look like selected
				adapter.setSelectedIndex(position);
				// Kept here so the save handler can read the choice without asking the adapter.
				selectedHourIndex = position;
			}
        });
  		
  		// Add an anonymous click handler to the button
		ivSaveTask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	             		// Only the task name is checked, because the hour always has a value.
	             		if(etTask.getText().toString().equals(""))
	 				{
	             			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
	 			    		Toast.makeText(getApplicationContext(), "Enter Task" , Toast.LENGTH_SHORT).show();
	 				}
	 				else
	 				{	
	 					// Create Task
	 					Task task = new Task();
	 					// Turns the row position back into hours: position 4 gives 5 hours.
	 					task.setEffortReq(selectedHourIndex + 1);
	 					task.setExamId(examId);
	 					// New tasks start as not completed, stored as 0.
	 					task.setIsCompleted(0);
	 					task.setTaskName(etTask.getText().toString());
	 					
	 					// Save
	 					helper.createTask(task);
	 					
	 					Toast.makeText(getApplicationContext(), "Task Added" , Toast.LENGTH_SHORT).show();
	 					finish();
	 				}
			}
		});
  		
	}

}
