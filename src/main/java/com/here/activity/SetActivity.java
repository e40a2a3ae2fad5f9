/*
 * A settings menu built from six layout rows. At creation GetDataFromLocal reads the "NOT_ARRIVE"
 * count string from the shared preferences, and InitEvent wires each row to a dialog, a
 * placeholder toast or another activity. Quitting asks for confirmation, then opens LogActivity
 * and finishes this screen. btn_back only finishes the activity.
 */
package com.here.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.here.Data.MApplication;

public class SetActivity extends Activity {
	private LinearLayout personaldatapro, update, setsilencetime,
			absenttime_layout, changewd, btn_quit;
	private String absenttime;
	private MApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (MApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		// absenttime is read before the listeners are set, so the count shown in the dialog is the
		// value stored when the screen opened.
		GetDataFromLocal();
		InitView();
		InitEvent();
	}

	private void GetDataFromLocal() {
		absenttime = app.savedData.getString("NOT_ARRIVE", "");
		// A missing key gives an empty string. The toast warns, but the screen still opens, and
		// the dialog then shows an empty count.
		if (absenttime.length() == 0) {
			Toast.makeText(this, "数据出错", Toast.LENGTH_SHORT).show();
		}
	}

	private void InitView() {
		absenttime_layout = (LinearLayout) findViewById(R.id.layout_arrivedtime);
		btn_quit = (LinearLayout) findViewById(R.id.btn_quit);
		changewd = (LinearLayout) findViewById(R.id.layout_changepw);
		setsilencetime = (LinearLayout) findViewById(R.id.layout_silence);
		personaldatapro = (LinearLayout) findViewById(R.id.layout_personaldatapro);
		update = (LinearLayout) findViewById(R.id.layout_update);
	}

	private void InitEvent() {
		absenttime_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both buttons have null listeners, so either one only dismisses the dialog.
				Dialog dialog = new AlertDialog.Builder(SetActivity.this)
						.setMessage("您未签到" + absenttime + "次")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", null).create();
				dialog.show();
			}
		});

		personaldatapro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The personal data and update rows only show fixed toasts.
				Toast.makeText(SetActivity.this, "暂不可用", Toast.LENGTH_SHORT)
						.show();
			}
		});

		update.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(SetActivity.this, "暂无更新", Toast.LENGTH_SHORT)
						.show();
			}
		});

		setsilencetime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SetActivity.this,
						TimerPickerActivity.class));
			}
		});

		changewd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SetActivity.this,
						ChangePwActivity.class));
			}
		});

		btn_quit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog quit = new AlertDialog.Builder(SetActivity.this)
						.setTitle("警告").setMessage("确定退出？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// LogActivity is started before finish(), so the app moves to that
								// screen instead of falling back to whatever was beneath this one.
								startActivity(new Intent(SetActivity.this,
										LogActivity.class));
								finish();
							}

						}).setNegativeButton("取消", null).create();
				quit.show();
			}
		});
	}

	/**
	 * It takes a View so it can serve as a click handler.
	 */
	public void btn_back(View v) {
		finish();
	}
}
