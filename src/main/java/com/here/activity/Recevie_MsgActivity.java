/*
 * Shows the messages the server returns for the logged-in user, listed on one screen. onCreate
 * finds the list and back button, then getmsg shows a progress dialog and queues a Volley JSON
 * array request whose query carries the saved "username". On success each array element is parsed
 * with Gson into a TeaMsg, and a fresh TeaMsg row is built from the raw "dt" string plus the
 * parsed name and context. The rows are bound through a MsgAdapter. Both callbacks dismiss the
 * dialog first, and the error path shows the Volley message in a toast.
 */
package com.here.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.here.Data.MApplication;
import com.here.adapter.MsgAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import teacher.here.other.TeaMsg;

public class Recevie_MsgActivity extends Activity {
	private Context context;
	private ListView listview;
	ProgressDialog pd;
	MApplication DataApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is added, so this
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		DataApp = (MApplication) getApplication();
		setContentView(R.layout.receive_msg);
		setTitle("收到的消息");
		InitView();
		// getmsg needs listview already set by InitView, because the response callback binds the
		// adapter to it.
		getmsg();
	}

	private void InitView() {
		listview = (ListView) findViewById(R.id.list_msg);
		click_back();
	}

	private void click_back() {
		Button button = (Button) findViewById(R.id.back_msghead);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent back = new Intent(Recevie_MsgActivity.this,
						TeacherActivity.class);
				startActivity(back);
			}
		});
	}

	private RequestQueue mQueue;

	private void getmsg() {
		// The dialog stays up until one of the Volley callbacks dismisses it.
		pd = ProgressDialog.show(context, null, "正在为您查询，请稍候");
		String URL = "http://api.example/here/teamsg.php?teaid="
				+ Uri.encode(DataApp.savedData.getString("username", ""));
		// A new request queue is created on every call rather than kept across calls.
		mQueue = Volley.newRequestQueue(this);
		Log.i("URL is", URL);
		JsonArrayRequest getmsg = new JsonArrayRequest(URL,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						TeaMsg row;
						TeaMsg teamsg;
						ArrayList<TeaMsg> lists = new ArrayList<TeaMsg>();
						for (int i = 0; i < response.length(); i++) {
							JSONObject item = null;
							try {
								item = (JSONObject) response.get(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// If the cast above failed, item stays null and this line throws, ending
							// the whole loop.
							teamsg = new Gson().fromJson(item.toString(),
									TeaMsg.class);
							// The row's datetime comes from the raw "dt" key, not from the Gson
							// result; if "dt" is absent, the exception is only printed and the
							// row's datetime stays unset.
							row = new TeaMsg();
							try {
								row.setDatetime(item.getString("dt"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							System.out.println("datetime is :"
									+ teamsg.getDatetime());
							row.setName(teamsg.getName());
							row.setContext(teamsg.getContext());
							lists.add(row);
						}
						// The adapter is replaced on every response, so an empty array leaves an
						// empty list instead of stale rows.
						listview.setAdapter(new MsgAdapter(context, lists));
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						Toast.makeText(getApplication(), error.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(getmsg);
	}

}
