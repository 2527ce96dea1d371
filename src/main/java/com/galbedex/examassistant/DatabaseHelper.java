/*
 * Stores exams and their study tasks in a local SQLite database and keeps each exam's reminder
 * alarm in step with its row. Exams and tasks sit in two tables that are linked only by the task's
 * exam_id value. Every query is built as a string, and each public method opens, uses and closes
 * its own database handle. Creating, updating and deleting an exam also set or cancel an
 * AlarmManager broadcast to ReminderReceiver whose request code is the exam's row id, so the same
 * id finds the same alarm later.
 */
package com.galbedex.examassistant;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String LOG = DatabaseHelper.class.getName();

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "exam_countdown";

	// Table Names
	private static final String TABLE_EXAMS = "exams";
	private static final String TABLE_TASKS = "tasks";

	// Column names
	private static final String KEY_ID = "id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_NOTE = "note";
	/**
	 * Dates are kept as TEXT in yyyy-MM-dd form, which is what the date pickers write and what the
	 * reminder code parses. SQLite's strftime reads them back for the future and past queries.
	 */
	private static final String KEY_START_DATE = "start_date";
	private static final String KEY_REMINDER_DATE = "reminder_date";
	/**
	 * Set to 1 by moveToHistory. New rows take the default 0 from the create statement, because
	 * createExam does not write this column.
	 */
	private static final String KEY_MOVED_TO_HISTORY = "moved_to_history";
	private static final String KEY_TASKS_NAME = "task_name";
	/**
	 * Both tables name their key column "id", so the literal "id=" filters in updateExamItem and
	 * updateTaskItem match either table's key.
	 */
	private static final String KEY_TASKS_ID = "id";
	/**
	 * Holds 0 or 1, written by markTaskIncomplete and markTaskCompleted. getAllTasks sorts on it
	 * first, so rows with 0 come before rows with 1.
	 */
	private static final String KEY_TASKS_IS_COMPLETED = "is_completed";
	private static final String KEY_TASKS_EXAM_ID = "exam_id";
	private static final String KEY_TASKS_EFFORT_REQ = "effort_req";

	// Table Create Statements
	// Exams table create statement
	private static final String CREATE_TABLE_EXAMS = "create table "
			+ TABLE_EXAMS + " (" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_TITLE + " TEXT, "
			+ KEY_NOTE + " TEXT, " + KEY_START_DATE + " TEXT, "
			+ KEY_REMINDER_DATE + " TEXT, " + KEY_MOVED_TO_HISTORY
			+ " INTEGER DEFAULT 0)";

	// Tasks table create statement
	private static final String CREATE_TABLE_TASKS = "create table "
			+ TABLE_TASKS + " (" + KEY_TASKS_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_TASKS_NAME
			+ " TEXT, " + KEY_TASKS_EXAM_ID + " INTEGER, "
			+ KEY_TASKS_EFFORT_REQ + " INTEGER, " + KEY_TASKS_IS_COMPLETED
			+ " INTEGER DEFAULT 0)";

	/**
	 * Overwritten by every alarm call. No method reads a previous value; each builds the
	 * PendingIntent it uses.
	 */
	private PendingIntent pendingIntent;

	/**
	 * Kept for building reminder intents and reaching AlarmManager; the intents use its
	 * application context.
	 */
	Context context;

	public DatabaseHelper(Context context) {
		// Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on the next open, and
		// onUpgrade wipes both tables.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// creating required tables
		System.out.println("on create is executed");
		// Runs once, when the database file does not yet exist. Both tables are created here
		// because every later method assumes both exist.
		db.execSQL(CREATE_TABLE_EXAMS);
		db.execSQL(CREATE_TABLE_TASKS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop both tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXAMS);
		// Drops all stored exams and tasks before recreating the schema, so any version change
		// loses the user's data.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKS);

		// create new tables
		onCreate(db);
	}

	/**
	 * Inserts the exam, then, if it has a non-empty reminder date, schedules a broadcast for 11:00
	 * on that day. Returns the new row id, which SQLiteDatabase.insert reports as -1 when the
	 * insert fails.
	 */
	public long createExam(Exam exam) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_TITLE, exam.getTitle());
		values.put(KEY_NOTE, exam.getNote());
		values.put(KEY_START_DATE, exam.getStartDate());
		values.put(KEY_REMINDER_DATE, exam.getReminderDate());

		// insert row
		int exam_id = (int) db.insert(TABLE_EXAMS, null, values);
		// The database is closed before the alarm work, which needs only the context.
		db.close();

		if (exam.getReminderDate() != null
				&& !exam.getReminderDate().equals("")) {

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date reminderDate = null;
			try {
				reminderDate = formatter.parse(exam.getReminderDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// reminder fires at 11:00 on the reminder date
			Calendar calendar = Calendar.getInstance();
			// Date.getMonth is 0-based like Calendar.MONTH, so it passes through unchanged, and
			// getYear counts from 1900, hence the added 1900. The calendar starts at the current
			// time, so fields not set here, such as milliseconds, keep their current values.
			calendar.set(Calendar.MONTH, reminderDate.getMonth());
			calendar.set(Calendar.YEAR, (reminderDate.getYear() + 1900));
			calendar.set(Calendar.DAY_OF_MONTH, reminderDate.getDate());
			calendar.set(Calendar.HOUR_OF_DAY, 11);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			Intent myIntent = new Intent(context.getApplicationContext(),
					ReminderReceiver.class);
			myIntent.putExtra("name", exam.getTitle());
			myIntent.putExtra("date", exam.getStartDate());
			// The exam id travels in the extras so the receiver can tell which exam fired.
			myIntent.putExtra("id", exam_id);
			// Request code exam_id keys the alarm to this exam. deleteExamItem and updateExamItem
			// rebuild an intent for the same receiver with the same code to find this alarm,
			// because extras do not count when PendingIntents are matched.
			pendingIntent = PendingIntent.getBroadcast(
					context.getApplicationContext(), exam_id, myIntent, 0);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP delivers the broadcast even while the device is asleep.
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), pendingIntent);

		}

		return exam_id;
	}

	/**
	 * Reads the row with this primary key, so at most one row matches. The cursor is moved to the
	 * first row without a check, so the id must exist. The moved_to_history flag is not copied
	 * into the Exam.
	 */
	public Exam getExam(int id) {
		String selectQuery = "SELECT  * FROM " + TABLE_EXAMS + " where "
				+ KEY_ID + "=" + id;

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor c = db.rawQuery(selectQuery, null);

		c.moveToFirst();

		Exam ex = new Exam();

		ex.setId(c.getInt(c.getColumnIndex(KEY_ID)));
		ex.setTitle(c.getString(c.getColumnIndex(KEY_TITLE)));
		ex.setNote(c.getString(c.getColumnIndex(KEY_NOTE)));
		ex.setStartDate(c.getString(c.getColumnIndex(KEY_START_DATE)));
		ex.setReminderDate(c.getString(c.getColumnIndex(KEY_REMINDER_DATE)));
		c.close();

		return ex;
	}

	/**
	 * Returns exams whose start date is today or later and that have not been moved to history. An
	 * exam starting today counts as future because the comparison is <=.
	 */
	public List<Exam> getAllFutureExams() {
		List<Exam> exams = new ArrayList<Exam>();
		
		String order_by;
		
		// When the setting is "title", the list is sorted by title ignoring case; any other value
		// sorts by start date.
		if("title".equals(SettingValues.SORT_EXAMS_BY))
			order_by = SettingValues.SORT_EXAMS_BY + " COLLATE NOCASE";
		else
			order_by = "strftime('%Y-%m-%d', start_date)";

		// Dates are compared as yyyy-MM-dd strings from strftime, with today taken in local time.
		// A start_date that strftime cannot read gives NULL, so that row matches this query never
		// and the past query only when moved_to_history is 1.
		String selectQuery = "SELECT  * FROM " + TABLE_EXAMS + " where " + "strftime('%Y-%m-%d', 'now', 'localtime')" + " <= " + "strftime('%Y-%m-%d', "
				+ KEY_START_DATE + ") and " + KEY_MOVED_TO_HISTORY + "=0" + " order by " + order_by;

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				Exam ex = new Exam();
				ex.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				ex.setTitle(c.getString(c.getColumnIndex(KEY_TITLE)));
				ex.setNote(c.getString(c.getColumnIndex(KEY_NOTE)));
				ex.setStartDate(c.getString(c.getColumnIndex(KEY_START_DATE)));
				ex.setReminderDate(c.getString(c
						.getColumnIndex(KEY_REMINDER_DATE)));

				// adding to exam list
				exams.add(ex);
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return exams;

	}

	/**
	 * Takes the other side of getAllFutureExams: exams whose start date is before today or that
	 * are flagged as history, oldest start date first.
	 */
	public List<Exam> getAllPastExams() {
		List<Exam> pastExams = new ArrayList<Exam>();

		String selectQuery = "SELECT  * FROM " + TABLE_EXAMS + " where " + "strftime('%Y-%m-%d', 'now', 'localtime')" + " > " + "strftime('%Y-%m-%d', "
				+ KEY_START_DATE + ") or " + KEY_MOVED_TO_HISTORY + "=1" + " order by strftime('%Y-%m-%d', start_date) asc";

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				Exam ex = new Exam();
				ex.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				ex.setTitle(c.getString(c.getColumnIndex(KEY_TITLE)));
				ex.setNote(c.getString(c.getColumnIndex(KEY_NOTE)));
				ex.setStartDate(c.getString(c.getColumnIndex(KEY_START_DATE)));
				ex.setReminderDate(c.getString(c
						.getColumnIndex(KEY_REMINDER_DATE)));

				// adding to exam list
				pastExams.add(ex);
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return pastExams;
	}

	/**
	 * Flags the exam as history, so it leaves the future list and joins the past list even if its
	 * date has not passed. Its reminder alarm is not touched.
	 */
	public void moveToHistory(int id) {

		String updateQuery = "update " + TABLE_EXAMS + " set "
				+ KEY_MOVED_TO_HISTORY + "=1 where id=" + id;
		Log.e(LOG, updateQuery);

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery);

		db.close();

	}

	/**
	 * Cancels the reminder first, then deletes the exam row. Task rows with this exam_id are not
	 * removed here.
	 */
	public void deleteExamItem(int id) {

		Intent existingIntent = new Intent(context.getApplicationContext(),
				ReminderReceiver.class);
		// A fresh intent with no extras still matches the scheduled alarm, because matching uses
		// the component and the request code. Cancelling when no alarm exists does nothing.
		pendingIntent = PendingIntent.getBroadcast(
				context.getApplicationContext(), id, existingIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		String deleteExamQuery = "delete from " + TABLE_EXAMS + " where "
				+ KEY_ID + "=" + id;
		Log.e(LOG, deleteExamQuery);

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteExamQuery);

		db.close();
	}

	/**
	 * Cancels any reminder for this id and schedules a new one if a reminder date is given, then
	 * overwrites the title, note and both dates; moved_to_history is unchanged. With an empty
	 * reminder date, the old alarm stays cancelled and nothing replaces it.
	 */
	public void updateExamItem(int id, Exam ex) {

		Intent existingIntent = new Intent(context.getApplicationContext(),
				ReminderReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(
				context.getApplicationContext(), id, existingIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		if (ex.getReminderDate() != null && !ex.getReminderDate().equals("")) {

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date reminderDate = null;
			try {
				reminderDate = formatter.parse(ex.getReminderDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.MONTH, reminderDate.getMonth());
			calendar.set(Calendar.YEAR, (reminderDate.getYear() + 1900));
			calendar.set(Calendar.DAY_OF_MONTH, reminderDate.getDate());
			calendar.set(Calendar.HOUR_OF_DAY, 11);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			Intent myIntent = new Intent(context.getApplicationContext(),
					ReminderReceiver.class);
			myIntent.putExtra("name", ex.getTitle());
			myIntent.putExtra("date", ex.getStartDate());
			myIntent.putExtra("id", id);
			// FLAG_UPDATE_CURRENT replaces the extras in the matching PendingIntent, so the
			// receiver sees the new title and date.
			pendingIntent = PendingIntent.getBroadcast(
					context.getApplicationContext(), id, myIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManagerNew = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Unlike createExam, this uses RTC, which does not wake a sleeping device; the
			// broadcast is delivered when the device next wakes.
			alarmManagerNew.set(AlarmManager.RTC, calendar.getTimeInMillis(),
					pendingIntent);

		}

		String strFilter = "id=" + id;

		ContentValues args = new ContentValues();

		args.put(KEY_TITLE, ex.getTitle());
		args.put(KEY_NOTE, ex.getNote());
		args.put(KEY_START_DATE, ex.getStartDate());
		args.put(KEY_REMINDER_DATE, ex.getReminderDate());

		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_EXAMS, args, strFilter, null);

		db.close();

	}

	/*
	 * All Create, Read, Update and Delete Operations for Tasks Table
	 */

	// Creating a task
	public long createTask(Task task) {
		// Inserts one task row and returns its id, or -1 if the insert fails. exam_id is stored as
		// given and is not checked against the exams table.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_TASKS_NAME, task.getTaskName());
		values.put(KEY_TASKS_IS_COMPLETED, task.getIsCompleted());
		values.put(KEY_TASKS_EXAM_ID, task.getExamId());
		values.put(KEY_TASKS_EFFORT_REQ, task.getEffortReq());

		// insert row
		long task_id = db.insert(TABLE_TASKS, null, values);
		db.close();

		return task_id;
	}

	// Getting all tasks of an exam
	public List<Task> getAllTasks(int exam_id) {
		List<Task> tasks = new ArrayList<Task>();
		
		String order_by;
		
		// Within each completion group, rows follow the column named by SORT_TASKS_BY, compared
		// case-insensitively when that column is task_name. The setting value is placed into the
		// SQL as a column name.
		if("task_name".equals(SettingValues.SORT_TASKS_BY))
			order_by = SettingValues.SORT_TASKS_BY + " COLLATE NOCASE";
		else
			order_by = SettingValues.SORT_TASKS_BY;

		String selectQuery = "SELECT  * FROM " + TABLE_TASKS + " where "
				+ KEY_TASKS_EXAM_ID + "=" + exam_id + " order by "
				+ KEY_TASKS_IS_COMPLETED + "," + order_by;

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				Task t = new Task();
				t.setId(c.getInt(c.getColumnIndex(KEY_TASKS_ID)));
				t.setTaskName((c.getString(c.getColumnIndex(KEY_TASKS_NAME))));
				t.setIsCompleted(c.getInt(c
						.getColumnIndex(KEY_TASKS_IS_COMPLETED)));
				t.setEffortReq(c.getInt(c.getColumnIndex(KEY_TASKS_EFFORT_REQ)));
				t.setExamId(c.getInt(c.getColumnIndex(KEY_TASKS_EXAM_ID)));

				// adding to task list
				tasks.add(t);
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return tasks;
	}

	// Getting completed tasks of an exam
	public List<Task> getCompletedTasks(int exam_id) {
		List<Task> tasks = new ArrayList<Task>();
		// Uses the same row mapping as getAllTasks, but keeps only rows with is_completed=1 and
		// has no ORDER BY, so the row order is whatever SQLite returns.
		String selectQuery = "SELECT  * FROM " + TABLE_TASKS + " where "
				+ KEY_TASKS_EXAM_ID + "=" + exam_id + " and "
				+ KEY_TASKS_IS_COMPLETED + "=1";

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				Task t = new Task();
				t.setId(c.getInt(c.getColumnIndex(KEY_TASKS_ID)));
				t.setTaskName((c.getString(c.getColumnIndex(KEY_TASKS_NAME))));
				t.setIsCompleted(c.getInt(c
						.getColumnIndex(KEY_TASKS_IS_COMPLETED)));
				t.setEffortReq(c.getInt(c.getColumnIndex(KEY_TASKS_EFFORT_REQ)));
				t.setExamId(c.getInt(c.getColumnIndex(KEY_TASKS_EXAM_ID)));

				// adding to task list
				tasks.add(t);
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return tasks;
	}

	// Getting pending tasks of an exam
	public List<Task> getPendingTasks(int exam_id) {
		List<Task> tasks = new ArrayList<Task>();
		// The counterpart of getCompletedTasks: keeps only rows with is_completed=0, also with no
		// set order.
		String selectQuery = "SELECT  * FROM " + TABLE_TASKS + " where "
				+ KEY_TASKS_EXAM_ID + "=" + exam_id + " and "
				+ KEY_TASKS_IS_COMPLETED + "=0";

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				Task t = new Task();
				t.setId(c.getInt(c.getColumnIndex(KEY_TASKS_ID)));
				t.setTaskName((c.getString(c.getColumnIndex(KEY_TASKS_NAME))));
				t.setIsCompleted(c.getInt(c
						.getColumnIndex(KEY_TASKS_IS_COMPLETED)));
				t.setEffortReq(c.getInt(c.getColumnIndex(KEY_TASKS_EFFORT_REQ)));
				t.setExamId(c.getInt(c.getColumnIndex(KEY_TASKS_EXAM_ID)));

				// adding to task list
				tasks.add(t);
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return tasks;
	}

	// Deleting a task item
	public void deleteTaskItem(int id) {
		// Deleting an id that does not exist changes nothing.
		String deleteTaskQuery = "delete from " + TABLE_TASKS + " where "
				+ KEY_TASKS_ID + "=" + id;
		Log.e(LOG, deleteTaskQuery);

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteTaskQuery);

		db.close();

	}

	// mark a task as completed
	public void markTaskCompleted(int id) {

		String updateQuery = "update " + TABLE_TASKS + " set "
				+ KEY_TASKS_IS_COMPLETED + "=1 where " + KEY_TASKS_ID + "=" + id;
		Log.e(LOG, updateQuery);

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery);

		db.close();

	}

	// mark an item as incomplete
	public void markTaskIncomplete(int id) {

		String updateQuery = "update " + TABLE_TASKS + " set "
				+ KEY_TASKS_IS_COMPLETED + "=0 where " + KEY_TASKS_ID + "=" + id;
		Log.e(LOG, updateQuery);

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery);

		db.close();

	}

	// clearing all completed tasks
	public void clearCompletedTasks(int exam_id) {
		// Removes only the completed tasks of this one exam; its pending tasks and other exams'
		// tasks stay.
		String deleteCompletedTasksQuery = "delete from " + TABLE_TASKS
				+ " where " + KEY_TASKS_EXAM_ID + "=" + exam_id + " and "
				+ KEY_TASKS_IS_COMPLETED + "=1";

		Log.e(LOG, deleteCompletedTasksQuery);

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteCompletedTasksQuery);

		db.close();
	}

	/**
	 * Changes only the name and the effort. The completion state and exam link keep their stored
	 * values.
	 */
	public void updateTaskItem(int id, Task t) {
		String strFilter = "id=" + id;

		ContentValues args = new ContentValues();
		args.put(KEY_TASKS_EFFORT_REQ, t.getEffortReq());
		args.put(KEY_TASKS_NAME, t.getTaskName());

		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_TASKS, args, strFilter, null);

		db.close();
	}
}
