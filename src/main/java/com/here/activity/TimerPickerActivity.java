/*
 * Lets the user pick a start and end time on one 24-hour TimePicker and applies them as the push
 * silence period. Tapping a label sets flag to choose which end the picker edits, and btn_confirm
 * passes the four stored hour and minute values to JPushInterface.setSilenceTime. Both ends start
 * at 22:00 and 6:00.
 */
package com.here.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

public class TimerPickerActivity extends Activity {

	private TextView fromtime,totime;
	private String h,m,fromt,tot,time;
	/**
	 * flag is 0 before any label is tapped, 1 while editing the start and 2 while editing the end.
	 */
	private int fromh,fromm,toh,tom,flag;
	private TimePicker timepicker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setContentView, which Android still accepts.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_timerpicker);
		InitView();
		InitData();
		SetListener();
	}
	
	public void btn_confirm(View v){
		
		// Applies the stored values even if the user changed nothing, so the defaults 22:00 to
		// 6:00 are sent.
		JPushInterface.setSilenceTime(this, fromh, fromm, toh, tom);
		Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
	}
	
	private void InitData(){
		fromm=0;fromh=22;toh=6;tom=0;
		fromt = "22:00";tot = "6:00";
		fromtime.setText("从 : " + fromt);
		totime.setText("到: " + tot);
		flag = 0;
	}
	
	private void SetListener(){
		
		fromtime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 1;
				fromtime.requestFocus();
			}
		});
		
		totime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;
				totime.requestFocus();
			}
		});
		
		
		timepicker.setIs24HourView(true);
		timepicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				h = Integer.toString(hourOfDay);
				m = Integer.toString(minute);
				
				// Minutes are not zero-padded, so 7 h 5 min shows as "7:5".
				time = h+":"+m;
				
				// Until a label is tapped, picker changes update only h, m and time.
				if(flag==0) return;
				
				if(flag==1)
				{
					
					fromt = time;
					fromh = hourOfDay;    fromm = minute;
					
					fromtime.setText("从: "+time);
				}
				else if( flag==2)
				{
					toh = hourOfDay; tom = minute;
					tot = time;
					totime.setText("到: " + time);
				}
				
			}
		});

	}
	
	private void InitView(){
		fromtime = (TextView) findViewById(R.id.textview_timerpicker_from);
		totime = (TextView) findViewById(R.id.textview_timerpicker_to);
		timepicker = (TimePicker) findViewById(R.id.timerpicker_t);
	}
}
