/*
 * Shows the tips layout with a bottom menu. Home closes this screen. Settings and history each
 * open their screen and then close this one so it does not stay on the back stack. Any exception
 * thrown while starting either screen is caught and dropped, which leaves this screen open.
 */
package com.galbedex.examassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorlatro.examcountdown.R;

public class ExamTips extends Activity{

	/**
	 * Only home, settings and history get click listeners here.
	 */
	ImageView home, settings, timeline, history;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips);
        
        home = (ImageView) findViewById(R.id.menu_home);
        settings = (ImageView) findViewById(R.id.menu_settings);
        timeline = (ImageView) findViewById(R.id.menu_timeline);
        history = (ImageView) findViewById(R.id.menu_history);
        
        home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Intent newIntent = new Intent(getApplicationContext(), Settings.class);
					startActivity(newIntent);
					finish();
				}catch(Exception e){
					
				}
			}
		});
        
        history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Intent newIntent = new Intent(getApplicationContext(), ExamHistory.class);
					startActivity(newIntent);
					finish();
				}catch(Exception e){
					
				}
			}
		});
    }
}
