/*
 * Shows four app settings (task sort order, exam sort order, reminder sound and reminder
 * vibration) and lets the user change each one through its own radio-button dialog. onCreate
 * builds all four dialogs once, fills each summary label and radio group from the static strings
 * in SettingValues, and wires the bottom menu icons. Tapping a settings row re-checks that
 * dialog's radio button from SettingValues, attaches Cancel and OK handlers, and shows the dialog.
 * OK writes the chosen string to the "settings" preferences file, copies it into the matching
 * SettingValues field and rewrites the summary label, so the stored, in-memory and displayed
 * values stay in step.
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
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatro.examcountdown.R;

public class Settings extends Activity {

	ImageView home, settings, timeline, history;
	
	/**
	 * Each group lives inside one of the dialogs, not in the activity layout, so it is looked up
	 * through that dialog's findViewById.
	 */
	RadioGroup taskOrderChoice, examOrderChoice, soundChoice, vibrateChoice;
	
	RelativeLayout rlSettingsTaskSort, rlSettingsExamSort, rlSettingsReminderSound, rlSettingsReminderVibrate;
	
	/**
	 * Summary labels on the main settings screen that show the current value of each setting in
	 * readable form.
	 */
	TextView sortTasksBy, sortExamsBy, soundStatus, vibrateStatus;
	
	/**
	 * Created once in onCreate and reused on every opening; their OK and Cancel listeners are
	 * attached again each time the matching row is tapped.
	 */
	Dialog sortTasksByDialog;
	Dialog sortExamsByDialog;
	Dialog enableSoundDialog;
	Dialog enableVibrationDialog;
	
	SharedPreferences savedSession;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		
		savedSession = getSharedPreferences("settings",MODE_PRIVATE);
		// Shared by all four OK handlers; each put is followed by commit(), which writes
		// synchronously before the dialog closes.
		final SharedPreferences.Editor editor = getSharedPreferences("settings",MODE_PRIVATE).edit();
		
		rlSettingsTaskSort = (RelativeLayout) findViewById(R.id.rlSettingsTaskOrderOnClick);
		rlSettingsExamSort = (RelativeLayout) findViewById(R.id.rlSettingsExamOrderOnClick);
		rlSettingsReminderSound = (RelativeLayout) findViewById(R.id.rlSettingsSoundOnClick);
		rlSettingsReminderVibrate = (RelativeLayout) findViewById(R.id.rlSettingsVibrateOnClick);
		
		// Each dialog must have its content view set here, before the radio groups below can be
		// found inside it.
		sortTasksByDialog = new Dialog(Settings.this);
		sortTasksByDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sortTasksByDialog.setContentView(R.layout.task_order_setting);
		
		sortExamsByDialog = new Dialog(Settings.this);
		sortExamsByDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sortExamsByDialog.setContentView(R.layout.exam_order_settings);
		
		enableSoundDialog = new Dialog(Settings.this);
		enableSoundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		enableSoundDialog.setContentView(R.layout.reminder_sound_setting);
		
		enableVibrationDialog = new Dialog(Settings.this);
		enableVibrationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		enableVibrationDialog.setContentView(R.layout.reminder_vibrate_setting);
		
		taskOrderChoice = (RadioGroup) sortTasksByDialog.findViewById(R.id.rgTaskOrderChoice);
		examOrderChoice = (RadioGroup) sortExamsByDialog.findViewById(R.id.rgExamOrderChoice);
		
		soundChoice = (RadioGroup) enableSoundDialog.findViewById(R.id.rgEnableSoundChoice);
		
		vibrateChoice = (RadioGroup) enableVibrationDialog.findViewById(R.id.rgEnableVibrateChoice);
		
		sortTasksBy = (TextView) findViewById(R.id.tvSettingsTaskSortValue);
		
		sortExamsBy = (TextView) findViewById(R.id.tvSettingsExamSortValue);
		
		soundStatus = (TextView) findViewById(R.id.tvSettingsSoundEnabledValue);
		
		vibrateStatus = (TextView) findViewById(R.id.tvSettingsVibrateEnabledValue);
		
		home = (ImageView) findViewById(R.id.menu_home);
		settings = (ImageView) findViewById(R.id.menu_settings);
		timeline = (ImageView) findViewById(R.id.menu_timeline);
		history = (ImageView) findViewById(R.id.menu_history);
		
		
        
        // Any value other than "task_name" is shown as effort ordering; for example "effort_req"
        // gives the label "Task Effort" and checks rbTaskEffort.
        if(SettingValues.SORT_TASKS_BY.equals("task_name"))
        {
        	sortTasksBy.setText("Task Name");
        	taskOrderChoice.check(R.id.rbTaskName);
        }
        else
        {
        	sortTasksBy.setText("Task Effort");
        	taskOrderChoice.check(R.id.rbTaskEffort);
        }
		
        
        // Likewise, any value other than "title" is treated as start-date ordering, so
        // "start_date" shows "Exam Start Date".
        if(SettingValues.SORT_EXAMS_BY.equals("title"))
        {
        	sortExamsBy.setText("Exam Title");
        	examOrderChoice.check(R.id.rbExamTitle);
        }
        else
        {
        	sortExamsBy.setText("Exam Start Date");
        	examOrderChoice.check(R.id.rbExamStartDate);
        }
        
        // Only the exact string "enabled" counts as on; any other value displays and checks
        // Disabled. The vibration block below follows the same rule.
        if(SettingValues.SOUND_STATUS.equals("enabled"))
        {
        	soundStatus.setText("Enabled");
        	soundChoice.check(R.id.rbSoundEnabled);
        }
        else
        {
        	soundStatus.setText("Disabled");
        	soundChoice.check(R.id.rbSoundDisabled);
        }
        
        if(SettingValues.VIBRATE_STATUS.equals("enabled"))
        {
        	vibrateStatus.setText("Enabled");
        	vibrateChoice.check(R.id.rbVibrateEnabled);
        }
        else
        {
        	vibrateStatus.setText("Disabled");
        	vibrateChoice.check(R.id.rbVibrateDisabled);
        }
        

    	home.setOnClickListener(new OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			
    			// Closes this screen instead of starting a new activity, so the user returns to
    			// the activity beneath it on the back stack.
    			finish();
    			
    		}
    	});
    	
    	
    	timeline.setOnClickListener(new OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			try
    			{
    				// finish() runs only after startActivity returns; if starting throws, the
    				// exception is dropped and this screen stays open. The history icon below
    				// behaves the same way.
    				Intent newIntent = new Intent(getApplicationContext(),com.galbedex.examassistant.ExamTips.class);
    	    		startActivity(newIntent);
    	    		finish();
    	    	}
    	    	catch (Exception e)
    	    	{
    	    	}
    			
    		}
    	});
    	
    	history.setOnClickListener(new OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			try
    			{
    				Intent newIntent = new Intent(getApplicationContext(),com.galbedex.examassistant.ExamHistory.class);
    	    		startActivity(newIntent);
    	    		finish();
    	    	}
    	    	catch (Exception e)
    	    	{
    	    	}
    			
    		}
    	});
    	
    	rlSettingsTaskSort.setOnClickListener(new OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			// All four dialog layouts use the ids rlAlertCancel and rlAlertOk, so these
    			// lookups must go through this specific dialog rather than the activity.
    			RelativeLayout rlCancel = (RelativeLayout) sortTasksByDialog.findViewById(R.id.rlAlertCancel);
    			RelativeLayout rlOk = (RelativeLayout) sortTasksByDialog.findViewById(R.id.rlAlertOk);
    			
    			// Resets the radio group to the saved value on every opening, so a choice that was
    			// made and then cancelled last time does not reappear.
    			if(SettingValues.SORT_TASKS_BY.equals("task_name"))
    				taskOrderChoice.check(R.id.rbTaskName);
    			else
    				taskOrderChoice.check(R.id.rbTaskEffort);
    			
    			rlCancel.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) 
					{
						sortTasksByDialog.dismiss();
					}
				});
    			
    			// Setting a new listener replaces the one from the previous opening, so repeated
    			// taps never stack handlers.
    			rlOk.setOnClickListener(new OnClickListener() 
    			{
					
					public void onClick(View v) 
					{
						// The key "sortTasksBy" and the values "task_name" and "effort_req" are
						// what gets stored; the label text is for display only.
						if(taskOrderChoice.getCheckedRadioButtonId()==R.id.rbTaskName)
						{
							editor.putString("sortTasksBy", "task_name");
							editor.commit();
							
							// Keeps SettingValues equal to the stored preference, since onCreate
							// and each dialog opening read the static field, not the preferences
							// file.
							SettingValues.SORT_TASKS_BY = "task_name";
							
							sortTasksBy.setText("Task Name");
						}
						else
						{
							editor.putString("sortTasksBy", "effort_req");
							editor.commit();
							
							SettingValues.SORT_TASKS_BY = "effort_req";
							
							sortTasksBy.setText("Task Effort");
						}
						// Dismiss runs on both branches after the write, so the dialog never
						// closes by OK without saving a choice.
						sortTasksByDialog.dismiss();
					}
				});
    			
    			// show() comes last, so the radio state and both listeners are in place before the
    			// dialog appears.
    			sortTasksByDialog.show();
    		}
    	});
    	
    	
    	// Same flow as task sorting, storing "title" or "start_date" under the key "sortExamsBy".
    	rlSettingsExamSort.setOnClickListener(new OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			RelativeLayout rlCancel = (RelativeLayout) sortExamsByDialog.findViewById(R.id.rlAlertCancel);
    			RelativeLayout rlOk = (RelativeLayout) sortExamsByDialog.findViewById(R.id.rlAlertOk);
    			
    			if(SettingValues.SORT_EXAMS_BY.equals("title"))
    				examOrderChoice.check(R.id.rbExamTitle);
    			else
    				examOrderChoice.check(R.id.rbExamStartDate);
    			
    			rlCancel.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) 
					{
						sortExamsByDialog.dismiss();
					}
				});
    			
    			rlOk.setOnClickListener(new OnClickListener() 
    			{
					
					public void onClick(View v) 
					{
						if(examOrderChoice.getCheckedRadioButtonId()==R.id.rbExamTitle)
						{
							editor.putString("sortExamsBy", "title");
							editor.commit();
							
							SettingValues.SORT_EXAMS_BY = "title";
							
							sortExamsBy.setText("Exam Title");
						}
						else
						{
							editor.putString("sortExamsBy", "start_date");
							editor.commit();
							
							SettingValues.SORT_EXAMS_BY = "start_date";
							
							sortExamsBy.setText("Exam Start Date");
						}
						sortExamsByDialog.dismiss();
					}
				});
    			
    			sortExamsByDialog.show();
    		}
    	});
    	
    	// Same flow again, storing "enabled" or "disabled" under "soundStatus"; any selection
    	// other than rbSoundEnabled, including none (id -1), saves "disabled".
    	rlSettingsReminderSound.setOnClickListener(new OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			RelativeLayout rlCancel = (RelativeLayout) enableSoundDialog.findViewById(R.id.rlAlertCancel);
    			RelativeLayout rlOk = (RelativeLayout) enableSoundDialog.findViewById(R.id.rlAlertOk);
    			
    			if(SettingValues.SOUND_STATUS.equals("enabled"))
    				soundChoice.check(R.id.rbSoundEnabled);
    			else
    				soundChoice.check(R.id.rbSoundDisabled);
    			
    			rlCancel.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) 
					{
						enableSoundDialog.dismiss();
					}
				});
    			
    			rlOk.setOnClickListener(new OnClickListener() 
    			{
					
					public void onClick(View v) 
					{
						if(soundChoice.getCheckedRadioButtonId()==R.id.rbSoundEnabled)
						{
							editor.putString("soundStatus", "enabled");
							editor.commit();
							
							SettingValues.SOUND_STATUS = "enabled";
							
							soundStatus.setText("Enabled");
						}
						else
						{
							editor.putString("soundStatus", "disabled");
							editor.commit();
							
							SettingValues.SOUND_STATUS = "disabled";
							
							soundStatus.setText("Disabled");
						}
						enableSoundDialog.dismiss();
					}
				});
    			
    			enableSoundDialog.show();
    		}
    	});
    	
    	
    	// Vibration setting, stored as "enabled" or "disabled" under "vibrateStatus" with the same
    	// OK and Cancel pattern.
    	rlSettingsReminderVibrate.setOnClickListener(new OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			RelativeLayout rlCancel = (RelativeLayout) enableVibrationDialog.findViewById(R.id.rlAlertCancel);
    			RelativeLayout rlOk = (RelativeLayout) enableVibrationDialog.findViewById(R.id.rlAlertOk);
    			
    			if(SettingValues.VIBRATE_STATUS.equals("enabled"))
    				vibrateChoice.check(R.id.rbVibrateEnabled);
    			else
    				vibrateChoice.check(R.id.rbVibrateDisabled);
    			
    			rlCancel.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) 
					{
						enableVibrationDialog.dismiss();
					}
				});
    			
    			rlOk.setOnClickListener(new OnClickListener() 
    			{
					
					public void onClick(View v) 
					{
						if(vibrateChoice.getCheckedRadioButtonId()==R.id.rbVibrateEnabled)
						{
							editor.putString("vibrateStatus", "enabled");
							editor.commit();
							
							SettingValues.VIBRATE_STATUS = "enabled";
							
							vibrateStatus.setText("Enabled");
						}
						else
						{
							editor.putString("vibrateStatus", "disabled");
							editor.commit();
							
							SettingValues.VIBRATE_STATUS = "disabled";
							
							vibrateStatus.setText("Disabled");
						}
						enableVibrationDialog.dismiss();
					}
				});
    			
    			enableVibrationDialog.show();
    		}
    	});
		
		
	}
	
	
	
}
