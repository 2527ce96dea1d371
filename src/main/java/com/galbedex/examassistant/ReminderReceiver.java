/*
 * Copies the name, date and id extras of an incoming broadcast into an intent for ReminderService
 * and starts that service, which shows the reminder.
 */
package com.galbedex.examassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReminderReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Intent service = new Intent(context, ReminderService.class);
		
		service.putExtra("name", intent.getStringExtra("name"));
		service.putExtra("date", intent.getStringExtra("date"));
		// A missing id becomes 0.
		service.putExtra("id", intent.getIntExtra("id", 0));

		System.out.println("Came to service");
		context.startService(service);
		
	}
}
