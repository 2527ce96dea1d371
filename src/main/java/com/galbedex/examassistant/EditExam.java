/*
 * Lets the user change an existing exam that arrives through intent extras, then writes the
 * changes back through DatabaseHelper.updateExamItem, which also reschedules or cancels the
 * reminder. The start and reminder fields open date pickers that write yyyy-MM-dd text, and the
 * two pickers share the pYear, pMonth and pDay fields. Saving requires a title and a start date;
 * the note and reminder may be empty. The menu icons leave this screen without saving.
 */
package com.galbedex.examassistant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorlatro.examcountdown.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditExam extends Activity {

	ImageView home, history, settings, timeline;
	private ImageView saveExam, cutStartDateText, cutReminderDateText;
	private EditText title, note, startDate, reminderDate;
	/**
	 * Row id of the exam being edited, taken from the "id" extra. updateExamItem uses it both as
	 * the row key and as the alarm request code.
	 */
	int intentId;
	String intentTitle, intentNote, intentStartDate, intentReminderDate;
	static final int REMINDER_DATE_DIALOG_ID = 1, START_DATE_DIALOG_ID = 0;
	/**
	 * Shared by both pickers: each listener stores the chosen date here before formatting it, and
	 * both dialogs start from these values when they are first created.
	 */
	private int pYear, pMonth, pDay;
	private DatabaseHelper helper;
	private InputMethodManager imm;

	private DatePickerDialog.OnDateSetListener pStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			updateDisplay(startDate);
		}
	};

	private DatePickerDialog.OnDateSetListener pReminderDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			updateDisplay(reminderDate);
		}
	};

	// writes the picked date into the given field as yyyy-MM-dd
	private void updateDisplay(EditText dateText) {

		String pickedDate;

		// The picker's month is 0-based, hence the +1. SimpleDateFormat.parse stops after the
		// pattern, so the trailing space is ignored, and formatting pads single digits: month
		// index 0 and day 5 become "-01-05".
		pickedDate = pYear + "-" + (pMonth + 1) + "-" + pDay + " ";

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date examDate;
		try {
			examDate = formatter.parse(pickedDate);
			dateText.setText(formatter.format(examDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_exam);

		title = (EditText) findViewById(R.id.etEditExamTitleElement);
		note = (EditText) findViewById(R.id.etEditExamNoteElement);
		startDate = (EditText) findViewById(R.id.etEditExamStartDateElement);
		reminderDate = (EditText) findViewById(R.id.etEditExamReminderDateElement);
		saveExam = (ImageView) findViewById(R.id.ivSaveExam);
		cutStartDateText = (ImageView) findViewById(R.id.ivCutStartDateText);
		cutReminderDateText = (ImageView) findViewById(R.id.ivCutReminderDateText);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		helper = new DatabaseHelper(this);

		// getExtras is read without a null check, so the intent that starts this screen must carry
		// these extras.
		intentId = getIntent().getExtras().getInt("id");
		intentTitle = getIntent().getExtras().getString("title");
		intentNote = getIntent().getExtras().getString("note");
		intentStartDate = getIntent().getExtras().getString("startDate");
		intentReminderDate = getIntent().getExtras().getString("reminderDate");

		title.setText(intentTitle);
		note.setText(intentNote);
		startDate.setText(intentStartDate);
		reminderDate.setText(intentReminderDate);

		home = (ImageView) findViewById(R.id.menu_home);
		settings = (ImageView) findViewById(R.id.menu_settings);
		timeline = (ImageView) findViewById(R.id.menu_timeline);
		history = (ImageView) findViewById(R.id.menu_history);

		cutStartDateText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty start date blocks saving until a new one is picked.
				startDate.setText(null);
			}
		});

		cutReminderDateText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty reminder field is saved as "", and that makes updateExamItem cancel the
				// alarm without setting a new one.
				reminderDate.setText(null);
			}
		});

		startDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(START_DATE_DIALOG_ID);
			}
		});

		reminderDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(REMINDER_DATE_DIALOG_ID);
			}
		});

		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to whatever screen started this one, without saving.
				finish();
			}
		});

		settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent newIntent = new Intent(getApplicationContext(),
							Settings.class);
					startActivity(newIntent);
					// This screen is finished after the new one starts, so edits not yet saved are
					// dropped.
					finish();
				} catch (Exception e) {

				}
			}
		});

		timeline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					Intent newIntent = new Intent(getApplicationContext(),
							ExamTips.class);
					startActivity(newIntent);
					finish();
				} catch (Exception e) {

				}
			}
		});

		history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent newIntent = new Intent(getApplicationContext(),
							ExamHistory.class);
					startActivity(newIntent);
					finish();
				} catch (Exception e) {

				}
			}
		});

		// The pickers first open on today's date, not on the exam's stored dates.
		final Calendar cal = Calendar.getInstance();
		pYear = cal.get(Calendar.YEAR);
		pMonth = cal.get(Calendar.MONTH);
		pDay = cal.get(Calendar.DAY_OF_MONTH);

		saveExam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both-empty is checked first so the toast names every missing field. Each failing
				// branch hides the soft keyboard before showing its toast.
				if (title.getText().toString().equals("")
						&& startDate.getText().toString().equals("")) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Toast.makeText(getApplicationContext(),
							"Enter Title & Start Date", Toast.LENGTH_SHORT)
							.show();
				}

				else if (startDate.getText().toString().equals("")) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Toast.makeText(getApplicationContext(), "Enter Start Date",
							Toast.LENGTH_SHORT).show();
				}

				else if (title.getText().toString().equals("")) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Toast.makeText(getApplicationContext(), "Enter Title",
							Toast.LENGTH_SHORT).show();
				}

				else {

					Exam exam = new Exam();
					exam.setTitle(title.getText().toString());
					exam.setNote(note.getText().toString());
					exam.setStartDate(startDate.getText().toString());
					exam.setReminderDate(reminderDate.getText().toString());

					// The Exam built here has no id set; the row to change is chosen by intentId.
					helper.updateExamItem(intentId, exam);

					Toast.makeText(getApplicationContext(), "Changes saved",
							Toast.LENGTH_SHORT).show();
					finish();
				}

			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		DatePickerDialog datePickerDialog = null;

		// Activity.showDialog calls this only the first time for each id and reuses that dialog
		// afterwards, so a reopened picker shows its last choice. An unknown id returns null.
		switch (id) {
		case START_DATE_DIALOG_ID:
			datePickerDialog = new DatePickerDialog(this,
					pStartDateSetListener, pYear, pMonth, pDay);
			break;

		case REMINDER_DATE_DIALOG_ID:
			datePickerDialog = new DatePickerDialog(this,
					pReminderDateSetListener, pYear, pMonth, pDay);
			break;
		}

		return datePickerDialog;
	}

}
