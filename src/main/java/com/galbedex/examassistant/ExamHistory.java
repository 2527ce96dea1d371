/*
 * Shows the past and moved exams, read once when the screen is created, with a menu bar to other
 * screens. Home simply finishes, returning to the screen below. Settings and tips start their
 * screen and then finish this one, so the history screen is not left under them. Because the list
 * is read only in onCreate, later changes appear only when the screen is opened again.
 */
package com.galbedex.examassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorlatro.examcountdown.R;

/**
 * Past exams and those moved to history, oldest first.
 */
public class ExamHistory extends Activity {

	ImageView home, settings, timeline;
	ListView lvExamHistoryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		lvExamHistoryList = (ListView) findViewById(R.id.lvExamHistoryList);
		lvExamHistoryList.setAdapter(new PastExamListAdapter(this,
				new DatabaseHelper(this).getAllPastExams()));

		home = (ImageView) findViewById(R.id.menu_home);
		settings = (ImageView) findViewById(R.id.menu_settings);
		timeline = (ImageView) findViewById(R.id.menu_timeline);

		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Settings.class));
				finish();
			}
		});

		timeline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ExamTips.class));
				finish();
			}
		});
	}
}
