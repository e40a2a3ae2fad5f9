/*
 * The launcher screen: checks an id and password with the server and opens the matching home. Both
 * buttons share onClick, and the pressed button picks the student or teacher login URL. A body of
 * exactly "0" counts as success. The credentials then go into the app's preferences, and a teacher
 * goes straight to TeacherActivity. A student first waits for getEventId to fill the static
 * EVENT_ID and CourseName, and only then is StuMainActivity started.
 */
package com.here.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.here.Data.MApplication;

import java.util.HashMap;
import java.util.Map;

import teacher.here.other.GetEvent;

/**
 * Login screen, the launcher: checks id and password with the server, then opens the student or
 * the teacher home.
 */
public class LogActivity extends Activity implements OnClickListener {
	private EditText Edit_user, Edit_passw;
	/**
	 * One queue serves both the login POST and the follow-up event request.
	 */
	private RequestQueue request;
	private MApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log);
		app = (MApplication) getApplication();
		request = Volley.newRequestQueue(this);
		Edit_user = (EditText) findViewById(R.id.Edit_user);
		Edit_passw = (EditText) findViewById(R.id.Edit_passw);
		findViewById(R.id.Btn_Stulog).setOnClickListener(this);
		findViewById(R.id.Btn_Tealog).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the student button counts as a teacher login.
		final boolean student = v.getId() == R.id.Btn_Stulog;
		final String id = Edit_user.getText().toString();
		final String pw = Edit_passw.getText().toString();
		// Checked before any request, so an empty field never reaches the server.
		if (id.equals("") || pw.equals("")) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String URL = student ? MApplication.LOG_URL_S : MApplication.LOG_URL_T;
		request.add(new StringRequest(Method.POST, URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Any other body, an error text included, is reported as wrong credentials.
				if (!response.equals("0")) {
					Toast.makeText(LogActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
					return;
				}
				app.DataEditor.putString("username", id);
				app.DataEditor.putString("passw", pw);
				// commit writes synchronously, so screens started next, such as List_Notices, read
				// the new "username".
				app.DataEditor.commit();
				// For a student the home is started only inside getEventId's response, once the
				// event fields are set.
				if (student)
					getEventId(id);
				else
					startActivity(new Intent(LogActivity.this, TeacherActivity.class));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(LogActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("pw", pw);
				return params;
			}
		});
	}

	/** StuMainActivity builds its polling URLs and course label from the current event. */
	private void getEventId(String stuid) {
		request.add(new StringRequest(MApplication.GETEVENTID_URL + "?stuid=" + stuid,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						GetEvent event = new Gson().fromJson(response, GetEvent.class);
						// These are static fields on MApplication, so they stay set across
						// activities until the next login overwrites them.
						MApplication.EVENT_ID = event.getEventId();
						MApplication.CourseName = event.getCourseName();
						startActivity(new Intent(LogActivity.this, StuMainActivity.class));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(LogActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
					}
				}));
	}
}
