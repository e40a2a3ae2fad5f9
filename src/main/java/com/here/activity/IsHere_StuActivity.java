/*
 * Reads a student number from a text box and, on confirm, starts Modify_IshereActivity with it as
 * extra "stuid". The text is passed exactly as typed, including when it is empty.
 */
package com.here.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Asks the teacher for a student number and opens that student's attendance.
 */
public class IsHere_StuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ishere_stu);
		setTitle("学生签到情况");
		final EditText stunu = (EditText) findViewById(R.id.stunu);
		findViewById(R.id.confirm_stu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IsHere_StuActivity.this, Modify_IshereActivity.class);
				intent.putExtra("stuid", stunu.getText().toString());
				startActivity(intent);
			}
		});
	}
}
