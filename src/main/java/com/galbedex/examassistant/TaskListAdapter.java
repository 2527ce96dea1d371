/*
 * Binds the Task objects of one exam to list rows and handles three actions per row: delete after
 * confirmation, open EditTask, and toggle completion. Each action that changes the database
 * reloads the whole list from DatabaseHelper.getAllTasks(examId) into the same List instance,
 * calls notifyDataSetChanged, and asks the owning TaskManager to redraw its statistics. The list
 * passed in is therefore shared with the caller and changed by the adapter, and the examId given
 * at construction decides which tasks are reloaded.
 */
package com.galbedex.examassistant;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlatro.examcountdown.R;

import java.util.List;

public class TaskListAdapter extends BaseAdapter{

    TaskManager activity;
    
    int layoutID = R.layout.task_list_item;

    List<Task> taskList = null;
    
    /**
     * Row views are held in fields but reassigned on every getView call, so they refer only to the
     * row currently being bound; the listeners capture position instead.
     */
    CheckBox cbIsComplete;
    TextView tvTaskDescription;
    TextView tvEffortRequired;
    LinearLayout llTaskItemBackground;
    ImageView taskItemDelete;
    
    Context context;
    
    String taskDescription;
    
    DatabaseHelper helper;
    
    int examId;
    public TaskListAdapter(TaskManager taskManager, List<Task> taskList, int examId) {

       activity = taskManager;
       this.taskList = taskList;
       this.examId = examId;
       
    }

    /**
     * Reads the live list size, so after the list is cleared and refilled the count matches the
     * reloaded data.
     */
    public int getCount() {

       return taskList.size();
    }

    public Object getItem(int position) {

       return position;
    }

    public long getItemId(int position) {

       return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
	    
       View row = convertView;
	       
      // A recycled row is reused as it is; only a null convertView inflates a new one, using
      // parent for layout params without adding the row to it.
      if(row == null) {
	         LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         row = inflater.inflate(layoutID, parent, false);
      }
      
      cbIsComplete = (CheckBox)row.findViewById(R.id.cbIsCompleted);
      tvTaskDescription = (TextView)row.findViewById(R.id.tvTaskDescription);
      llTaskItemBackground = (LinearLayout)row.findViewById(R.id.llTaskItemBackground);
      taskItemDelete = (ImageView)row.findViewById(R.id.ivTaskDelete);
      tvEffortRequired = (TextView)row.findViewById(R.id.tvEffortReq);

      tvTaskDescription.setText(taskList.get(position).getTaskName());
      
      // Singular only for exactly 1: effort 1 shows "Effort Required : 1 Hour", while 0 or 3 show
      // "0 Hours" and "3 Hours".
      if(taskList.get(position).getEffortReq()==1)
    	  tvEffortRequired.setText("Effort Required : " + Integer.toString(taskList.get(position).getEffortReq()) + " Hour");
      else
    	  tvEffortRequired.setText("Effort Required : " + Integer.toString(taskList.get(position).getEffortReq()) + " Hours");
      
      // a recycled row still carries the listener of its previous position
      cbIsComplete.setOnCheckedChangeListener(null);
      
      // A completed task (flag 1) gets a grey description and any other value the dark colour;
      // setChecked here runs with no listener attached.
      if(taskList.get(position).getIsCompleted()==1)
      {
    	  cbIsComplete.setChecked(true);
    	  tvTaskDescription.setTextColor(Color.parseColor("#A4A4A4"));
      }
      else
      {
    	  cbIsComplete.setChecked(false);
    	  tvTaskDescription.setTextColor(Color.parseColor("#1C1C1C"));
      }
      
      // A new helper is stored in the field on each bind; the listeners read the field when they
      // fire, so they use the most recently created helper.
      helper = new DatabaseHelper(activity);
      
      taskItemDelete.setOnClickListener(new View.OnClickListener() {
		
    	  	
    	  public void onClick(View v) {
	
    		    final Dialog dialog = new Dialog(activity);
    		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		    dialog.setContentView(R.layout.alert_task_delete);
    		 	
    		 	RelativeLayout rlDeleteCancel = (RelativeLayout)dialog.findViewById(R.id.rlDeleteAlertCancel);
    		 	RelativeLayout rlDeleteOk = (RelativeLayout)dialog.findViewById(R.id.rlDeleteAlertOk);
    		 	
    		 	rlDeleteOk.setOnClickListener(new OnClickListener() {
    	  			
    	  			public void onClick(View v) {
    	  				
    	  				dialog.dismiss();
    	  				// The id is read before clear() below, which would otherwise leave no task
    	  				// at this position.
    	  				Task task = taskList.get(position);
    	  				helper.deleteTaskItem(task.getId());
    	  				
    	  				taskList.clear();
    	  				taskList.addAll(helper.getAllTasks(examId));
    	  				notifyDataSetChanged();
    	  				
    	  				// With no tasks left, the list view is hidden and the activity's
    	  				// empty-state text is shown instead.
    	  				if(taskList.size()==0)
    	  				{
    	  					activity.tvNoTasksAddedYet.setVisibility(View.VISIBLE);
    	  					activity.lvTaskList.setVisibility(View.GONE);
    	  				}
    	  				
    	  				activity.showStatisticsBar();
    	  				activity.showNumericStatistics();
    	  				Toast.makeText(activity, "Task is deleted", Toast.LENGTH_SHORT).show();
    	  			}
    		 	}); 		 	
    		 	
    		 	rlDeleteCancel.setOnClickListener(new OnClickListener() {
    	  	      public void onClick (View v) {
    	  	            
    	  		  	dialog.dismiss();
    	  		  }
    	  	    });
    		 	
    		 	dialog.show();
    	  }
   });
      

      llTaskItemBackground.setOnClickListener(new View.OnClickListener() {
		
    	  public void onClick(View v) {
	
    		  try
    		  {
	    		   	Intent newIntent = new Intent(activity, com.galbedex.examassistant.EditTask.class);
	    		   	// Passes the task's id, name and effort to EditTask under the keys "taskId",
	    		   	// "taskDescription" and "numerOfHours"; a failure to start it is ignored.
	    		   	newIntent.putExtra("taskId", taskList.get(position).getId());
	    		   	newIntent.putExtra("taskDescription", taskList.get(position).getTaskName());
	    		   	newIntent.putExtra("numerOfHours", taskList.get(position).getEffortReq());
	    		   	activity.startActivity(newIntent);
    		  }
    		  catch (Exception e) {
    		  }
    	  }
    	});
      
      
      // Attached after setChecked, so only the user's taps reach it; notifyDataSetChanged then
      // rebinds the row, which clears this listener before checking the box again, so the update
      // does not loop.
      cbIsComplete.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
  		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
  			
  			if(isChecked)
  			{
  				helper.markTaskCompleted(taskList.get(position).getId());
  				taskList.clear();
  				taskList.addAll(helper.getAllTasks(examId));
  				notifyDataSetChanged();
  				activity.showStatisticsBar();
  				activity.showNumericStatistics();
  			}
  			else
  			{
  				helper.markTaskIncomplete(taskList.get(position).getId());
  				taskList.clear();
  				taskList.addAll(helper.getAllTasks(examId));
  				notifyDataSetChanged();
  				activity.showStatisticsBar();
  				activity.showNumericStatistics();
  			}
  		}
  	});
      
      
      return row;

    }

    

}
