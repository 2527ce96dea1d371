/*
 * Started service that turns one reminder intent into a status-bar notification that opens
 * ExamCountdownMain. The id extra is both the PendingIntent request code and the notification id,
 * so reminders with different ids stay separate. A repeated id replaces the earlier notification
 * and, through FLAG_UPDATE_CURRENT, the earlier PendingIntent. The name extra becomes the title
 * and the date extra the text.
 */
package com.galbedex.examassistant;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.lorlatro.examcountdown.R;

public class ReminderService extends Service {
	
    private NotificationManager mManager;
    
    @Override
    public IBinder onBind(Intent arg0) {
            // Returning null means clients cannot bind; the service only works when started.
            return null;
    }

    @Override
    public void onCreate() {
            super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
    	super.onStart(intent, startId);
    	// A null intent, which Android can pass when it restarts a service, produces no
    	// notification.
    	if(intent != null){
	    	mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	    	Notification notification = new Notification(R.drawable.reminder, "Exam Countdown Reminder!", System.currentTimeMillis());
	    	Intent notificationIntent = new Intent(getApplicationContext(), ExamCountdownMain.class);
	    	// These flags reuse a running main screen and close any screens above it instead of
	    	// stacking a new copy.
	    	notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	
	    	PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(),intent.getIntExtra("id", 0), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	// Tapping the notification also removes it.
	    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
	         
	        notification.setLatestEventInfo(getApplicationContext(), intent.getStringExtra("name"), intent.getStringExtra("date"), pendingNotificationIntent);
	        
	        // The saved settings are read, not SettingValues, because the alarm may start this
	        // service in a new process where nothing has loaded them. Vibration and sound are added
	        // only when they are saved as "enabled".
	        SharedPreferences savedSession = getSharedPreferences("settings", MODE_PRIVATE);
	        if(savedSession.getString("vibrateStatus", "").equals("enabled"))
	    		notification.defaults |= Notification.DEFAULT_VIBRATE;
	        
	    	if(savedSession.getString("soundStatus", "").equals("enabled"))
	    		notification.defaults |= Notification.DEFAULT_SOUND;
	    		         
	        mManager.notify(intent.getIntExtra("id", 0), notification);
	    }
    }

    @Override
    public void onDestroy() {
            super.onDestroy();
    }
}
