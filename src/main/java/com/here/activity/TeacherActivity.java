/*
 * Shows the teacher's home screen: HandleClick routes six menu views to other activities, and
 * pushed messages with MESSAGE_RECEIVED_ACTION appear in a text view. The receiver is registered
 * in onCreate, and the back key is swallowed, so this screen cannot be left with it.
 */
package com.here.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

public class TeacherActivity extends Activity {

	private Context context;
	private TextView msg_new;
	/**
	 * Set true in onCreate; nothing in this class clears it.
	 */
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private MessageReceiver mMessageReceiver;
	
	public void onCreate(Bundle savedInstanceState) {
		
		// Must precede setContentView, because Android rejects window features once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea);
		context = this;
		isForeground = true;
		registerMessageReceiver();
		setTitle("Teacher");
		InitView();
	}

	private void InitView() {
		msg_new = (TextView) findViewById(R.id.new_msg);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Consuming back without any action keeps the user on this screen.
			return true;

		} else
			return super.onKeyDown(keyCode, event);
	}

	private void click_notices() {
		Intent publish_notice = new Intent();
		publish_notice.setClass(this, Pub_Notices.class);
		startActivity(publish_notice);
	}

	private void click_class_ishere() {
		Intent ishere_class = new Intent();
		ishere_class.setClass(this, IsHere_ClassActivity.class);
		startActivity(ishere_class);
	}

	private void click_stu_ishere() {

		Intent ishere_student = new Intent();
		ishere_student.setClass(this, IsHere_StuActivity.class);
		startActivity(ishere_student);
	}

	private void click_edit_here() {
		
		Intent remember = new Intent();
		remember.setClass(this, RememberActivity.class);
		Bundle bundle = new Bundle();// 存储信息
		// RememberActivity receives "status" = "last" in its extras.
		bundle.putString("status", "last");
		remember.putExtras(bundle);
		startActivity(remember);
		
	}

	private void click_setting() {
		Intent setting = new Intent();
		setting.setClass(this, SettingActivity.class);
		startActivity(setting);
	}

	private void receive_Msg() {
		Intent rec_msg = new Intent();
		rec_msg.setClass(this, Recevie_MsgActivity.class);
		startActivity(rec_msg);
	}

	/**
	 * Being public with a single View parameter is what a layout's onClick attribute needs; a view
	 * whose id matches no case does nothing.
	 */
	public void HandleClick(View v) {

		switch (v.getId()) {

		case R.id.notices:
			click_notices();
			break;

		case R.id.class_ishere:
			click_class_ishere();
			break;

		case R.id.stu_ishere:
			click_stu_ishere();
			break;

		case R.id.edit_here:
			click_edit_here();
			break;

		case R.id.message:
			receive_Msg();
			break;

		case R.id.setting:
			click_setting();
			break;

		default:
			break;

		}
	}
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				// A broadcast without the extras bundle changes nothing.
				Bundle extras = intent.getBundleExtra(KEY_EXTRAS);
				if (extras == null) {
					return;
				}
				String content = extras.getString(JPushInterface.EXTRA_ALERT);
				setCustomMsg(content);
			}
		}
	}
	
	private void setCustomMsg(String msg) {
		// Skips the update if the view has not been found yet; only then are the notifications
		// cleared.
		if (null != msg_new) {
			msg_new.setText(msg);
			// 取消通知栏所有信息
			JPushInterface.clearAllNotifications(context);
		}
	}
}
