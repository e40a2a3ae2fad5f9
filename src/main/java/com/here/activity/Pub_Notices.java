/*
 * Teacher screen for writing and publishing a notice. The draft text is kept in the application's
 * preferences under the key NOTICES: InitEvent restores it on open, SaveNotices writes it, and the
 * back dialog either saves it or clears it. Publishing is a chain of two requests. get_and_put
 * shows a progress dialog and fetches an event record for the teacher id, and its success listener
 * passes the course id it gets back to postjson. postjson then POSTs the notice text with that
 * course id, and whichever callback ends the chain dismisses pd. HandleClick routes clicks from
 * three views by id.
 */
package com.here.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.here.Data.MApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import teacher.here.other.GetEvent;

public class Pub_Notices extends Activity {
	/**
	 * Preference key for the draft; being public static and non-final, it is shared by all
	 * instances.
	 */
	public static String NOTICES = "Notices";
	public static String TITLE = "Title";
	private Context context;
	private EditText field_notices, field_title;
	/**
	 * postjson takes a parameter of the same name, which shadows this field inside it.
	 */
	private String courseid = "20150105001";
	private MApplication DataApp;
	/**
	 * mQueue serves post and postjson, and mQueue2 serves get_and_put; each is created on first
	 * use.
	 */
	private RequestQueue mQueue;
	private RequestQueue mQueue2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_notice);
		DataApp = (MApplication) this.getApplication();
		context = this;
		this.setTitle("发布公告");
		InitView();
		InitEvent();
	}

	private void InitView() {
		field_notices = (EditText) findViewById(R.id.pub_notice);
		field_notices.setSingleLine(false);
		field_notices.setHorizontallyScrolling(false);
	}

	private void look_sended() {
		Intent sended = new Intent();
		sended.setClass(this, List_Notices.class);
		startActivity(sended);
	}

	/**
	 * Shows the same save-or-discard dialog as the back key in onKeyDown; either choice starts
	 * TeacherActivity and finishes this screen.
	 */
	private void click_back() {
		AlertDialog quit = new AlertDialog.Builder(this)
				.setTitle("警告")
				.setMessage("是否保存？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SaveNotices();
						Intent back = new Intent();
						back.setClass(Pub_Notices.this, TeacherActivity.class);
						startActivity(back);
						finish();
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Discarding writes an empty draft, so the next open shows the hint
						// instead of old text.
						DataApp.DataEditor.putString(NOTICES, "").commit();
						TITLE = "";
						Intent back = new Intent();
						back.setClass(Pub_Notices.this, TeacherActivity.class);
						startActivity(back);
						finish();
					}
				}).create();
		quit.show();
	}

	private void click_save() {
		SaveNotices();
		showToast_saved();
	}

	/**
	 * Only an empty notice field blocks publishing. SaveNotices runs right after get_and_put has
	 * queued its request, so the draft is saved before any reply arrives.
	 */
	private void publish() {
		if (field_notices.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "标题不能为空，请输入标题",
					Toast.LENGTH_SHORT).show();
		} else {
			get_and_put();
			SaveNotices();
		}
	}

	private void post() {
		if (mQueue == null) mQueue = Volley.newRequestQueue(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("board", "TITLE");
		map.put("NOTICE", "NOTICES");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://api.example/here/p_note.php", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("URL", "http://api.example/here/p_note.php");
						System.out.println(NOTICES);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				}) {
		};
		showToast_publish();
		mQueue.add(stringRequest);
	}

	protected void showToast_publish() {
		Toast.makeText(getApplicationContext(), "已发送", Toast.LENGTH_SHORT)
				.show();
	}

	protected void showToast_saved() {
		Toast.makeText(getApplicationContext(), "已保存", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Public with a View parameter so layout onClick attributes can call it; clicks from any other
	 * view id do nothing.
	 */
	public void HandleClick(View v) {
		switch (v.getId()) {
		case R.id.publish:
			publish();
			break;
		case R.id.back_notehead:
			click_back();
			break;
		case R.id.look_sended:
			look_sended();
			break;
		}
	}

	/**
	 * An empty saved draft counts as no draft, so the field gets the hint instead of text.
	 */
	private void InitEvent() {
		field_notices = (EditText) findViewById(R.id.pub_notice);
		String notices = DataApp.savedData.getString(NOTICES, "");
		if (!notices.equals("")) {
			field_notices.setText(notices);
		} else {
			field_notices.setHint("请输入内容");
		}
	}

	/**
	 * commit writes the preferences synchronously before returning.
	 */
	private void SaveNotices() {
		DataApp.DataEditor.putString(NOTICES, field_notices.getText()
				.toString());
		DataApp.DataEditor.commit();
	}

	ProgressDialog pd;

	private void get_and_put() {
		// The dialog is shown before either request starts, so that every error path in the chain
		// can dismiss it.
		pd = ProgressDialog.show(context, null, "正在发布，请稍候");
		// Falls back to "0" as the teacher id when no username is saved.
		String teanu = DataApp.savedData.getString("username", "0");
		String URL1 = MApplication.GETEVENTID_URL + "?" + "teaid=" + teanu;
		System.out.println("URL1 IS :" + URL1);
		if (mQueue2 == null) mQueue2 = Volley.newRequestQueue(this);
		StringRequest geteventid = new StringRequest(URL1,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Parses the reply into GetEvent with Gson and forwards only its course
						// id; the second request is sent only from here.
						GetEvent getevent = new Gson().fromJson(response,
								GetEvent.class);
						postjson(getevent.getCourseId());
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						Toast.makeText(getApplicationContext(), "发生错误",
								Toast.LENGTH_SHORT).show();
					}

				});
		mQueue2.add(geteventid);
	}

	private void postjson(final String courseid) {
		if (mQueue == null) mQueue = Volley.newRequestQueue(context);
		JSONObject json = new JSONObject();
		try {
			json.put("board", field_notices.getText().toString());
			json.put("courseid", courseid);
			System.out.println("http://api.example/here/p_note.php");
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println(e);
		}
		StringRequest noticeRequest = new StringRequest(Request.Method.POST,
				"http://api.example/here/p_note.php", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The "sent" toast appears only if the dialog was still showing; the reply
						// is logged in every case.
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "已发送",
									Toast.LENGTH_SHORT).show();
						}
						Log.i("发布成功：", response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "发生错误",
									Toast.LENGTH_SHORT).show();
						}
					}
				}) {
			// The POST body carries "board" as the current notice text and "courseid" as the value
			// taken from the first reply.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("board", field_notices.getText().toString());
				map.put("courseid", courseid);
				System.out.println("courseid is :" + courseid);
				return map;
			}
		};
		mQueue.add(noticeRequest);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is intercepted and the event consumed by returning true, so the screen
		// stays open until a dialog button is chosen; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog quit = new AlertDialog.Builder(this)
					.setTitle("警告")
					.setMessage("是否保存？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SaveNotices();
									Intent back = new Intent();
									back.setClass(Pub_Notices.this,
											TeacherActivity.class);
									startActivity(back);
									finish();
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									DataApp.DataEditor.putString(NOTICES, "").commit();
									TITLE = "";
									Intent back = new Intent();
									back.setClass(Pub_Notices.this,
											TeacherActivity.class);
									startActivity(back);
									finish();
								}
							}).create();
			quit.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
