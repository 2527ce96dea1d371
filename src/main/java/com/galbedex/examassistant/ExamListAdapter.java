/*
 * Binds each exam to a list row showing its title, start date, days remaining and the share of
 * task effort still open, with the row's colours chosen by how near the exam is. getView queries
 * the DatabaseHelper for the tasks of every row it binds, so scrolling queries the database. The
 * row set through setSelectedIndex gets a grey background, and -1 means no row is selected.
 */
package com.galbedex.examassistant;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatro.examcountdown.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ExamListAdapter extends BaseAdapter{

	int layoutID;
	Activity activity;
	/**
	 * Held by reference, not copied, so changes the owner makes to this list appear after
	 * notifyDataSetChanged.
	 */
	List<Exam> examList = null;
	int selectedIndex = -1;
	
	/**
	 * These view and value fields are overwritten on every getView call and only describe the row
	 * bound last.
	 */
	TextView tvnumberOfDaysLeft, tvExamTitle, tvexamStartDate, tvTasksLeft;
	ImageView ivSelectedIndex, ivcalendar;
	FrameLayout flContainer;
	
	String startDate, examName, tasksLeft;
	Context context;
	int numberOfDaysLeft;
	
	DatabaseHelper helper;
	
	public ExamListAdapter(Activity activity, List<Exam> list, DatabaseHelper helper) {
		this.layoutID = R.layout.exam_list_item;
		this.activity = activity;
		this.helper = helper;
		examList = list;
	}

	@Override
	public int getCount() {
		return examList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Exam at that position.
		return position;
	}

	/**
	 * Stores the highlighted position and redraws the list; pass -1 to clear the highlight.
	 */
	public void setSelectedIndex(int ind) {
		selectedIndex = ind;
		notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View row = convertView;
		
		// A new row is inflated only when there is no recycled one to reuse, and every view below
		// is bound again so a recycled row keeps nothing from its earlier exam.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutID, parent, false);
		}
	
		ivcalendar = (ImageView) row.findViewById(R.id.ivCalendar);
		tvnumberOfDaysLeft = (TextView) row.findViewById(R.id.tvDaysLeft);
		tvExamTitle = (TextView) row.findViewById(R.id.tvExamName);
		tvexamStartDate = (TextView) row.findViewById(R.id.tvExamDate);
		tvTasksLeft = (TextView) row.findViewById(R.id.tvTasksLeft);
		ivSelectedIndex = (ImageView) row.findViewById(R.id.ivItemSelected);
		flContainer = (FrameLayout) row.findViewById(R.id.flListItemContainer);
		
		startDate = examList.get(position).getStartDate();
		examName = examList.get(position).getTitle();
		
		// Exams with no tasks skip getCompletedPercentage, whose effort total would be zero.
		if(helper.getAllTasks(examList.get(position).getId()).size() > 0){
			tasksLeft = (100 - getCompletedPercentage(position)) + "% Tasks Left";
		}else{
			tasksLeft = "No Tasks Yet";
		}
		
		try {
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		    Date examDate = formatter.parse(startDate);
		    Date currDate = new Date();
		    DateTime dt1 = new DateTime(examDate);
			DateTime dt2 = new DateTime(currDate);
			
			SimpleDateFormat textFormatter = new SimpleDateFormat("EEE, d MMM yyyy");
			tvexamStartDate.setText("Starts on " + textFormatter.format(examDate));
			
			// The exam date parses to midnight, so the gap from now is truncated to whole days and
			// then raised by one: at 15:00 with the exam tomorrow, 0 whole days are counted and 1
			// is shown.
			numberOfDaysLeft = Days.daysBetween(dt2, dt1).getDays() + 1;
        
			// Red covers any count under 30 that is not today, including counts of zero or less
			// for dates already passed; green is for today, matched as yyyy-MM-dd strings; blue is
			// for 30 days or more.
			if((numberOfDaysLeft < 30) && !(formatter.format(currDate).equals(formatter.format(examDate)))){
				ivcalendar.setImageResource(R.drawable.calander_red);
				tvnumberOfDaysLeft.setTextColor(Color.parseColor("#E82E0C"));
				tvTasksLeft.setTextColor(Color.parseColor("#E82E0C"));
				tvnumberOfDaysLeft.setText(Integer.toString(numberOfDaysLeft));
				tvnumberOfDaysLeft.setTextSize(18);
			}else if(formatter.format(currDate).equals(formatter.format(examDate))){
				ivcalendar.setImageResource(R.drawable.calendar_green);
				tvnumberOfDaysLeft.setTextColor(Color.parseColor("#52A525"));
				tvTasksLeft.setTextColor(Color.parseColor("#52A525"));
				tvnumberOfDaysLeft.setText("Today");
				tvnumberOfDaysLeft.setTextSize(15);
			}else{
				ivcalendar.setImageResource(R.drawable.blue_calander);
				tvnumberOfDaysLeft.setTextColor(Color.parseColor("#2FA9D2"));
				tvTasksLeft.setTextColor(Color.parseColor("#2FA9D2"));
				tvnumberOfDaysLeft.setText(Integer.toString(numberOfDaysLeft));
				tvnumberOfDaysLeft.setTextSize(18);
			}
		} catch (ParseException e) {
		    e.printStackTrace();
		}
		
		if ((selectedIndex != -1) && (position == selectedIndex)) {
			flContainer.setBackgroundColor(Color.parseColor("#E6E6E6"));
		} else {
			flContainer.setBackgroundColor(Color.TRANSPARENT);
		}
		
		tvExamTitle.setText(examName);
		tvTasksLeft.setText(tasksLeft);
		
		return row;
	}

	/**
	 * Returns the completed share of effort as a whole percentage, weighting each task by
	 * getEffortReq: 3 hours done and 1 pending give 75, so the row shows 25% Tasks Left. The cast
	 * truncates, and if both sums are zero the quotient is NaN, which casts to 0.
	 */
	private int getCompletedPercentage(int position) {
		double completedHours = 0, pendingHours = 0;
		List<Task> completedTasks = helper.getCompletedTasks(examList.get(position).getId());
		List<Task> pendingTasks = helper.getPendingTasks(examList.get(position).getId());
		
		for(int i = 0; i < completedTasks.size(); i++){
			completedHours += completedTasks.get(i).getEffortReq();
		}

		for(int i = 0; i < pendingTasks.size(); i++){
			pendingHours += pendingTasks.get(i).getEffortReq();
		}
		
		return(int)(((completedHours/(completedHours + pendingHours)) * 100));
	}
	
}
