/*
 * Shows one student's attendance counts so they can be edited. onCreate reads the student id from
 * the intent, then request fetches an event id for a fixed course id. Its success listener passes
 * the raw response body to getstatus, which fetches that student's status, parses it with Gson
 * into Here_Stu and fills the name and count fields. The two requests are chained, so if the first
 * fails only an error is logged and the fields stay empty. The submit button shows a toast.
 */
package com.here.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.here.Data.MApplication;

import teacher.here.other.Here_Stu;

public class Modify_IshereActivity extends Activity {
	/**
	 * These are static, so their values are shared by every instance of this activity; nothere is
	 * set from the status response.
	 */
	private static int ishere, vocate, nothere;
	private static String r_ishere, r_vocate, r_nothere;
	private EditText edittext_is, edittext_not, edittext_vac;
	private TextView stu_name;
	private RequestQueue mQueue2;
	private RequestQueue mQueue1;
	private String stuid_modify;
	private MApplication DataApp;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_ishere);
		context = this;
		InitView();
		request();
		put();
	}

	private void InitView() {
		stu_name = (TextView) findViewById(R.id.now_name);
		edittext_is = (EditText) findViewById(R.id.count_here);
		edittext_not = (EditText) findViewById(R.id.count_nothere);
		edittext_vac = (EditText) findViewById(R.id.count_vacate);
		// The vacate count starts at "0" and is not filled from either response.
		edittext_vac.setText("0");
		// The launching intent must carry extras with "stuid"; when there are no extras, getExtras
		// returns null and this line throws NullPointerException.
		stuid_modify = getIntent().getExtras().getString("stuid");
	}

	/**
	 * Builds the URL by plain concatenation, giving URL_CreateEvent followed by
	 * "?courseid=20150105001".
	 */
	private void request() {
		String courseid = "20150105001";
		String URL1 = MApplication.URL_CreateEvent + "?" + "courseid="
				+ courseid;
		// A new queue is created on every call.
		mQueue1 = Volley.newRequestQueue(context);
		StringRequest stringRequest1 = new StringRequest(URL1,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("URL1", URL1);
						Log.i("respons is", response);
						// the response body is the event id
						getstatus(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue1.add(stringRequest1);
	}

	/**
	 * The event id is inserted as-is. For example, eventid "12" and stuid "s1" give URL_STATUS
	 * followed by "?eventid=12&stuid=s1&info=zbc"; any whitespace or newline in the first response
	 * ends up inside the URL.
	 */
	private void getstatus(String eventid) {
		String URL2 = MApplication.URL_STATUS + "?" + "eventid=" + eventid
				+ "&stuid=" + stuid_modify + "&info=zbc";
		mQueue2 = Volley.newRequestQueue(context);
		StringRequest getstatus = new StringRequest(URL2,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("URL2", URL2);
						Log.i("respons1 is", response);
						// The arrived and not-arrived counts arrive as text and are shown
						// unchanged. The not-arrived value must be decimal integer text, otherwise
						// parseInt throws NumberFormatException inside this listener.
						Here_Stu here_stu = new Gson().fromJson(response,
								Here_Stu.class);
						String nameText = "姓名：" + here_stu.getName();
						stu_name.setText(nameText);
						edittext_is.setText(here_stu.getArrived());
						edittext_not.setText(here_stu.getNot_Arrived());
						nothere = Integer.parseInt(here_stu.getNot_Arrived());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue2.add(getstatus);
	}

	private void put() {
		Button put_modify = (Button) findViewById(R.id.put_modify);
		// A click shows the submitting toast.
		put_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplication(), "正在提交，请稍候",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void save() {
	}
}
