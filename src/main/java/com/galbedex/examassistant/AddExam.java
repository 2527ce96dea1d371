/*
 * Collects an exam's title, note, start date and reminder date from a form, stores it through
 * DatabaseHelper.createExam and closes. Tapping either date field opens a DatePickerDialog through
 * showDialog and onCreateDialog. The picker's listener copies the chosen day into the shared
 * pYear, pMonth and pDay fields, and updateDisplay writes them into the matching field as
 * yyyy-MM-dd text. Both pickers share those three fields, which onCreate seeds with today, so a
 * dialog built after a choice in the other picker starts at that choice. The menu icons close this
 * screen or replace it with another activity.
 */
package com.galbedex.examassistant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class AddExam extends Activity {
	
	// Declarations	
	private EditText title, note, startDate, reminderDate;
	private ImageView saveExam, cutStartDateText, cutReminderDateText;
	ImageView home, settings, timeline, history;
	private DatabaseHelper helper;
	private InputMethodManager imm;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; they only need to differ from
	 * each other.
	 */
	static final int START_DATE_DIALOG_ID = 0;
	static final int REMINDER_DATE_DIALOG_ID = 1;
	/**
	 * Last picked date, with the month zero-based as in Calendar and DatePicker; both pickers
	 * share these fields and use them as their starting values.
	 */
	private int pYear, pMonth, pDay;
	
	// For start date picker
	private DatePickerDialog.OnDateSetListener pStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
     public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
 	   	// The pick is stored before updateDisplay because updateDisplay reads these fields, not
 	   	// the listener's arguments.
 	   	pYear = year;
 	   	pMonth = monthOfYear;
 	   	pDay = dayOfMonth;
 	   	updateDisplay(startDate);
 		}
	};
	
	// For reminder date picker
	private DatePickerDialog.OnDateSetListener pReminderDateSetListener = new DatePickerDialog.OnDateSetListener() {
     public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
 	   	pYear = year;
 	   	pMonth = monthOfYear;
 	   	pDay = dayOfMonth;
 	   	updateDisplay(reminderDate);
 		}
	};
		
 	// Updates the date in the given EditText
 	private void updateDisplay(EditText dateEditText) {
 		// The month is zero-based, so 1 is added, and no padding is applied: month index 2 and day
 		// 5 give "-3-5 ". Parsing and formatting below pads this to "-03-05". The trailing space
 		// is ignored because parse(String) stops once the pattern is matched.
 		String examStartDate = pYear + "-" + (pMonth + 1) + "-" + pDay + " ";

 		SimpleDateFormat formatter;
 			formatter = new SimpleDateFormat("yyyy-MM-dd");
 			Date examDate;
 			try {
 				examDate = formatter.parse(examStartDate);
 				dateEditText.setText(formatter.format(examDate));
 			} catch (ParseException e) {
 				// If parsing fails, the field keeps its previous text.
 				e.printStackTrace();
 			}
 		
 	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.add_exam);
  		
  		this.title = (EditText) findViewById(R.id.etAddExamTitleElement);
 		this.note = (EditText) findViewById(R.id.etAddExamNoteElement);
 		this.startDate = (EditText) findViewById(R.id.etAddExamStartDateElement);
 		this.reminderDate = (EditText) findViewById(R.id.etAddExamReminderDateElement);
 		this.saveExam = (ImageView) findViewById(R.id.ivSaveExam);
 		this.cutStartDateText = (ImageView) findViewById(R.id.ivCutStartDateText);
 		this.cutReminderDateText = (ImageView) findViewById(R.id.ivCutReminderDateText);
 		// Used to hide the soft keyboard before a validation toast is shown, so the message is not
 		// covered.
 		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
 		helper = new DatabaseHelper(this); 		
 		
 		home = (ImageView) findViewById(R.id.menu_home);
 		settings = (ImageView) findViewById(R.id.menu_settings);
 		timeline = (ImageView) findViewById(R.id.menu_timeline);
 		history = (ImageView) findViewById(R.id.menu_history);
 		
 		cutStartDateText.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View view) {
 				// Clearing lets the optional reminder be saved as empty text; a cleared start date
 				// blocks saving.
 				startDate.setText(null);
 			}
 		});
 		
 		cutReminderDateText.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View view) {
 				reminderDate.setText(null);
 			}
 		});
 		
 		startDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // showDialog calls onCreateDialog only the first time an id is shown and reuses
                // that dialog afterwards. Later changes to pYear, pMonth and pDay therefore don't
                // move a picker that is already built.
                showDialog(START_DATE_DIALOG_ID);
                
            }
        });
 		
 		reminderDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(REMINDER_DATE_DIALOG_ID);
                
            }
        });

 		// Add an anonymous click handler to the button
 		 home.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v)
 			{
 				// Home only closes this screen, going back to the activity below it on the back
 				// stack.
 				finish();
 			}});

 		 // Add an anonymous click handler to the button
 		 settings.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v)
 			{
 				try{
	 			    // Settings is opened and this screen finished so it is not left on the back
	 			    // stack; if anything throws, the exception is swallowed and this screen stays
	 			    // open.
	 			    Intent newIntent = new Intent(getApplicationContext(), Settings.class);
	 			    startActivity(newIntent);
	 			    finish();
 				}
 				catch(Exception e){}
 				
 			}});

 		 // Add an anonymous click handler to the button
 		timeline.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v)
 			{
 				try{
	 			    Intent newIntent = new Intent(getApplicationContext(), ExamTips.class);
	 			    startActivity(newIntent);
	 			    finish();
 				}
 				catch(Exception e){}
 			}});

 		// Add an anonymous click handler to the button
 		 history.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v)
 			{
 				try{
	 			    Intent newIntent = new Intent(getApplicationContext(), ExamHistory.class);
	 			    startActivity(newIntent);
	 			    finish();
 				}
 				catch(Exception e){}
 				
 			}});

 		// get the current date
 		final Calendar cal = Calendar.getInstance();
 		// Seeds the picker fields with today, so a picker first opened before any choice starts on
 		// the current day.
 		pYear = cal.get(Calendar.YEAR);
 		pMonth = cal.get(Calendar.MONTH);
 		pDay = cal.get(Calendar.DAY_OF_MONTH);
 		
 		// Add an anonymous click handler to the button
		saveExam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The combined case is checked first, so a form missing both fields gets one
				// message naming both instead of only one.
				if(title.getText().toString().equals("") && startDate.getText().toString().equals(""))
 				{
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Toast.makeText(getApplicationContext(), "Enter Title & Start Date" , Toast.LENGTH_SHORT).show();
					
 				}
 				else if(startDate.getText().toString().equals(""))
 				{
 					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
 					Toast.makeText(getApplicationContext(), "Enter Start Date" , Toast.LENGTH_SHORT).show();
 				}
 				else if(title.getText().toString().equals(""))
 				{
 					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
 					Toast.makeText(getApplicationContext(), "Enter Title" , Toast.LENGTH_SHORT).show();
 				}
 				else
 				{
 					// create a exam
             		Exam exam = new Exam();
             		// Note and reminder date are optional and saved as whatever text the fields
             		// hold, possibly empty.
             		exam.setTitle(title.getText().toString());
             		exam.setNote(note.getText().toString());
             		exam.setStartDate(startDate.getText().toString());
             		exam.setReminderDate(reminderDate.getText().toString());
             		
             		
             		// create exam
             		helper.createExam(exam);
	 			    // Closing after the save returns to the screen that opened this one.
	 			    finish();
 				}
 			}
 		});
 		
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        // Only the two date ids build a dialog; any other id yields null.
        switch (id) {
        case START_DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                        pStartDateSetListener,
                        pYear, pMonth, pDay);
        case REMINDER_DATE_DIALOG_ID:
            return new DatePickerDialog(this,
            		pReminderDateSetListener,
                        pYear, pMonth, pDay);
        }
        return null;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
}
