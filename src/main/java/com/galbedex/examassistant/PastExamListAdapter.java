/*
 * Lists finished exams with their date, title and note, and lets each row be deleted or have its
 * note toggled. Deleting asks for confirmation in a custom dialog, removes the exam through
 * DatabaseHelper by id, then refills the same list object from getAllPastExams, so the caller's
 * list changes in place before the view is redrawn. The helper is built from the activity on each
 * getView call, not passed in.
 */
package com.galbedex.examassistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlatro.examcountdown.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PastExamListAdapter extends BaseAdapter {
	
	int layoutID;
	Activity activity;
	List<Exam> examList = null;
	TextView tvPastExamDate, tvPastExamTitle, tvPastExamNote;
	LinearLayout llPastExamItemBackgroundLayout;
	ImageView pastItemDelete;
	String startDate, title, note;
	Context context;
	
	DatabaseHelper helper;
	
	public PastExamListAdapter(Activity activity, List<Exam> list) {
		this.layoutID = R.layout.past_exam_list_item;
		this.activity = activity;
		examList = list;
	}

	@Override
	public int getCount() {
		return examList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    View row = convertView;
		
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutID, parent, false);
		}
	
		tvPastExamDate = (TextView) row.findViewById(R.id.tvPastExamDate);
		tvPastExamTitle = (TextView) row.findViewById(R.id.tvPastExamName);
		tvPastExamNote = (TextView) row.findViewById(R.id.tvPastExamNote);
		llPastExamItemBackgroundLayout = (LinearLayout) row.findViewById(R.id.llPastExamItemBackground);
		pastItemDelete = (ImageView) row.findViewById(R.id.ivPastItemDelete);
		
		title = examList.get(position).getTitle();
		startDate = examList.get(position).getStartDate();
		note = examList.get(position).getNote();
		// This field is replaced on every bind, and the delete handlers of all rows read it only
		// when clicked, so they use whichever helper was made last.
		helper = new DatabaseHelper(activity);
		
		try {
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		    // The stored date is read as yyyy-MM-dd and shown with weekday, day, month name and
		    // year.
		    Date examDate = formatter.parse(startDate);
			SimpleDateFormat textFormatter = new SimpleDateFormat("EEE, d MMM yyyy");
			tvPastExamDate.setText("Completed on " + textFormatter.format(examDate));
		} catch (ParseException e) {
		    e.printStackTrace();
		}
		
		tvPastExamTitle.setText(title);
		// An empty note gets a placeholder; the note must not be null, since equals is called on
		// it.
		if(note.equals("")){
			tvPastExamNote.setText("Exam note not available.");
		}else{
			tvPastExamNote.setText("Note: " + note);
		}
		
		// A new listener is set on each bind and replaces the one a recycled row had, so the
		// captured position matches the row's current exam.
		pastItemDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert_delete);
                RelativeLayout rlDeleteCancel = (RelativeLayout) dialog.findViewById(R.id.rlDeleteAlertCancel);
                RelativeLayout rlDeleteOk = (RelativeLayout) dialog.findViewById(R.id.rlDeleteAlertOk);
                
                rlDeleteOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The position was fixed when the row was bound; the refill below makes
						// every row bind again with its new position.
						Exam exam = examList.get(position);
						helper.deleteExamItem(exam.getId());
						examList.clear();
						examList.addAll(helper.getAllPastExams());
						notifyDataSetChanged();
						Toast.makeText(activity, "Exam is deleted", Toast.LENGTH_SHORT).show();						
					}
				});
                
                rlDeleteCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
                dialog.show();
			}
		});
		
		llPastExamItemBackgroundLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search starts at the clicked background layout, so the note view is found
				// only if it sits inside it; its visibility then flips between visible and gone.
				TextView tvNote = (TextView) v.findViewById(R.id.tvPastExamNote);
				if(tvNote.getVisibility() == View.GONE)
					tvNote.setVisibility(View.VISIBLE);
				else
					tvNote.setVisibility(View.GONE);
			}
		});
		
		return row;
	}
	
}
