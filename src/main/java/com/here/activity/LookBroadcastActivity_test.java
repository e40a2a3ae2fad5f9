/*
 * A ListActivity that fetches every broadcast from Broadcast_URL once at creation and shows date
 * and content on each row. The parsed array is kept in list in the same order as the rows.
 * onListItemClick can therefore map a row position straight to its BroadcastInfo and pass its
 * date, content and teacher id to BroadCastDetailActivity. Until the response arrives no adapter
 * is set, so there is no row to click.
 */
package com.here.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import java.util.Arrays;
import java.util.List;

/**
 * The student's broadcast history: every notice on the board; a tap shows one in full.
 */
public class LookBroadcastActivity_test extends ListActivity {
	/**
	 * Starts empty rather than null and is replaced as a whole by the response.
	 */
	private List<BroadcastInfo> list = new ArrayList<BroadcastInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("历史广播");
		Volley.newRequestQueue(this).add(new StringRequest(MApplication.Broadcast_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Arrays.asList gives a fixed-size view over the parsed array; afterwards
						// it is only read.
						list = Arrays.asList(new Gson().fromJson(response, BroadcastInfo[].class));
						List<String> rows = new ArrayList<String>();
						for (BroadcastInfo info : list)
							rows.add(info.getDatetime() + "\n" + info.getContent());
						setListAdapter(new ArrayAdapter<String>(LookBroadcastActivity_test.this,
								R.layout.list_broadcast_item, rows));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(LookBroadcastActivity_test.this, "连接网络失败", Toast.LENGTH_SHORT).show();
					}
				}));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows were built from list in order, so position 0 is list's first element.
		BroadcastInfo info = list.get(position);
		Intent intent = new Intent(this, BroadCastDetailActivity.class);
		intent.putExtra("datetime", info.getDatetime());
		intent.putExtra("content", info.getContent());
		intent.putExtra("teacherid", info.getTeacherid());
		startActivity(intent);
	}
}
