/*
 * Manages a list of short text entries kept in the static MApplication.listbw, with
 * MApplication.myid as a parallel list of owner usernames. While the ISFIRST flag is set,
 * InitEvent loads each stored "content"+i entry whose "teaid"+i matches the current username, for
 * i below "length", and then clears the flag. show() reads the "status" and "bwcontent" extras:
 * "next" appends a non-empty new entry, and "last" also enables tap-to-delete. Each path saves
 * "length" as the list size. SettingActivity.quit writes the lists back under the same keys and
 * sets ISFIRST again.
 */
package com.here.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.here.Data.MApplication;

import java.util.List;

import teacher.here.other.GetBWContent;
import teacher.here.other.SavedBW;

public class RememberActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private Context context;

	private MApplication DataApp;
	public static String ISFIRST = "first";
	private boolean first;
	private ListView listview;
	private Button btn_new_bw;
	private Button btn_remove_bw;
	private SQLiteDatabase mDb;
	private static final String DATABASE_NAME = "MYSQLite";
	private String bwcontent;
	private SavedBW mybw;
	GetBWContent bwitems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remember);
		context = this;
		DataApp = (MApplication) getApplication();
		InitView();
		InitEvent();
		show();
	}

	private void InitView() {
		btn_new_bw = (Button) findViewById(R.id.new_bw);
		btn_remove_bw = (Button) findViewById(R.id.remove_bw);
		listview = (ListView) findViewById(R.id.list_bw);
	}

	private void InitEvent() {
		// The default of true makes the very first visit load the stored entries.
		first = DataApp.savedData.getBoolean(ISFIRST, true);
		if (first) {
			int length = DataApp.savedData.getInt("length", 0);
			String teanu = DataApp.savedData.getString("username", "");
			for (int i = 0; i < length; i++) {
				// Example: with length 3 and username "t1", only the indices whose stored teaid is
				// "t1" are added, so another user's entries are skipped.
				if (DataApp.savedData.getString("teaid" + i, "").equals(teanu)) {
					String contents = DataApp.savedData.getString("content" + i,
							"");
					MApplication.listbw.add(contents);
					MApplication.myid.add(teanu);
				}
			}
			// This change is not committed here; it is saved by the commit at the end of show(),
			// which onCreate runs after InitEvent.
			DataApp.DataEditor.putBoolean(ISFIRST, false);
		}
		btn_new_bw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent go = new Intent(RememberActivity.this,
						EditBWActivity.class);
				startActivity(go);
				// finish() removes this screen, so after editing the list comes back through a new
				// launch carrying the extras that show() reads.
				finish();
			}
		});
		btn_remove_bw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both lists are cleared together and "length" is committed as 0, so the next load
				// finds nothing even though the old content keys are still stored.
				MApplication.listbw.clear();
				MApplication.myid.clear();
				listview.setAdapter(new BWListAdapter(context, MApplication.listbw));
				DataApp.DataEditor.putInt("length", 0).commit();
			}
		});

	}

	private void show() {
		mybw = new SavedBW(this, DATABASE_NAME, null, 1);
		Bundle extras = getIntent().getExtras();
		// status is expected to be "next" or "last"; any other value sets no adapter, and the list
		// stays empty on screen.
		String status = extras.getString("status");
		String teanu = DataApp.savedData.getString("username", "");
		String content = extras.getString("bwcontent");
		if (status.equals("next")) {
			System.out.println("bwcontent is :" + content);
			// An empty bwcontent adds nothing and only rebinds the current list.
			if (!content.equals("")) {
				MApplication.listbw.add(content);
				MApplication.myid.add(teanu);
				BWListAdapter mybwlist = new BWListAdapter(context,
						MApplication.listbw);
				mybwlist.notifyDataSetChanged();
				listview.setAdapter(mybwlist);

				mybwlist.notifyDataSetChanged();
			} else {
				BWListAdapter mybwlist = new BWListAdapter(context,
						MApplication.listbw);
				listview.setAdapter(mybwlist);
			}
		}
		if (status.equals("last")) {
			BWListAdapter mybwlist = new BWListAdapter(context,
					MApplication.listbw);
			listview.setAdapter(mybwlist);
			// Tap-to-delete is registered only on the "last" path.
			listview.setOnItemClickListener(this);
		}
		// "length" always matches the in-memory list size after show(), which bounds the loop in
		// InitEvent on the next load.
		DataApp.DataEditor.putInt("length", MApplication.listbw.size());
		DataApp.DataEditor.commit();
	}

	/**
	 * Adapts a list of strings to rows inflated from bw_item; it reads the passed list directly,
	 * and each row's id is its position.
	 */
	public class BWListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private List<String> lists;
		private Context context;
		private TextView textview;

		public BWListAdapter(Context context, List<String> lists) {
			this.context = context;
			this.lists = lists;
			layoutInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and only its text is reset.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.bw_item, null);
			}
			textview = (TextView) convertView.findViewById(R.id.bw_item);
			textview.setText(String.valueOf(lists.get(position)));
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// position is final so the dialog callback deletes the row that was tapped, even after the
		// dialog has waited.
		AlertDialog remove = new AlertDialog.Builder(this)
				.setMessage("是否删除？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// After the removal the new size is committed as "length" and a fresh
						// adapter is bound so the list redraws.
						MApplication.listbw.remove(position);
						DataApp.DataEditor.putInt("length", MApplication.listbw.size()).commit();
						BWListAdapter mybwlist = new BWListAdapter(context,
								MApplication.listbw);
						mybwlist.notifyDataSetChanged();
						listview.setAdapter(mybwlist);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		remove.show();
	}

}
