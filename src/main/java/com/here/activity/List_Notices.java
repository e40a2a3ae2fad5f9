/*
 * Lists the notices of the teacher whose id was saved under "username" at login. One GET, with
 * that id as teaid, goes through a new Volley queue. Gson reads the body as an array of
 * BroadcastInfo, and each entry becomes one row of date, a line break and content. A network
 * failure only shows a toast and leaves the list without an adapter.
 */
package com.here.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.here.Data.MApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices the logged-in teacher has published.
 */
public class List_Notices extends Activity {
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_notices);
		setTitle("已发送的公告");
		listview = (ListView) findViewById(R.id.list_noticesview);
		// LogActivity writes this key after a successful login. The default applies only if
		// nothing was saved.
		String teanu = ((MApplication) getApplication()).savedData.getString("username", "");
		Volley.newRequestQueue(this).add(new StringRequest(MApplication.URL_SHOWNOTE + "?teaid=" + teanu,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The rows are rebuilt from each response; no notice is kept beyond the
						// adapter.
						List<String> rows = new ArrayList<String>();
						for (BroadcastInfo info : new Gson().fromJson(response, BroadcastInfo[].class))
							rows.add(info.getDatetime() + "\n" + info.getContent());
						listview.setAdapter(new ArrayAdapter<String>(List_Notices.this,
								android.R.layout.simple_list_item_1, rows));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(List_Notices.this, "连接网络失败", Toast.LENGTH_SHORT).show();
					}
				}));
	}
}
