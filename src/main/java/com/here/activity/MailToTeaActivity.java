/*
 * Sends one message from a student to a teacher. The ids and the teacher's name arrive as extras
 * from the starting screen. The publish button POSTs stuid, teaid and the typed text, the text
 * under the key "context". A body of "0" means sent and closes the screen. Any other body keeps
 * the text on screen for another try, and a network failure only shows a toast.
 */
package com.here.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.here.Data.MApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a message from the student to the teacher chosen in ChooseTeacherDialog.
 */
public class MailToTeaActivity extends Activity {
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mailtotea);
		// Read once at creation and captured by the click listener below.
		final String teacherid = getIntent().getStringExtra("teacherid");
		final String stuid = getIntent().getStringExtra("stuid");
		((TextView) findViewById(R.id.textview_towhichteacher)).setText("发送给："
				+ getIntent().getStringExtra("TeacherName"));
		content = (EditText) findViewById(R.id.pub_notice);
		// Created once and reused by every press of publish.
		final RequestQueue queue = Volley.newRequestQueue(this);
		findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time and made final so getParams can capture it.
				final String text = content.getText().toString();
				// Only an exactly empty text is refused; text of spaces only is sent.
				if (text.equals("")) {
					Toast.makeText(MailToTeaActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				queue.add(new StringRequest(Method.POST,
						MApplication.URL_SEND2TEACHER, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Only an exact "0" closes the screen.
								if (response.equals("0")) {
									Toast.makeText(MailToTeaActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
									finish();
								} else
									Toast.makeText(MailToTeaActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(MailToTeaActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params.put("stuid", stuid);
						params.put("teaid", teacherid);
						params.put("context", text);
						return params;
					}
				});
			}
		});
	}
}
