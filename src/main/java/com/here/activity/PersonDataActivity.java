/*
 * Shows a person's profile. The id comes from the intent extra "id", and the name and not-arrived
 * count come from the application's saved preferences, with "?" shown when a key is absent.
 * onCreate has to call InitView before SetData, because SetData writes into the views. It also has
 * to call GetDataFromActivity before SetData, because that sets the id that SetData displays.
 */
package com.here.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.here.Data.MApplication;

public class PersonDataActivity extends Activity {

	private TextView textview_name;
	private String name;
	private TextView textview_id;
	private String id;
	private String absenttime;
	private TextView textview_absentname;
	private TextView textview_age;
	private String age;
	private SharedPreferences sp;

	private MApplication appdata;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		context = this;

		// Opens the preferences file named by MApplication.DataBaseName; the values shown below
		// are read through appdata.savedData instead.
		sp = this.getSharedPreferences(MApplication.DataBaseName,
				Context.MODE_PRIVATE);
		setContentView(R.layout.activity_personaldata);

		appdata = (MApplication) this.getApplication();

		InitView();
		GetDataFromActivity();
		SetData();
		InitEvent();
	}

	/**
	 * Public with a View parameter, so it can be bound from a layout onClick attribute.
	 */
	public void btn_back(View v) {
		finish();
	}

	private void SetData() {
		textview_id.setText(this.id);
		this.absenttime = appdata.savedData.getString("NOT_ARRIVE", "?");
		textview_absentname.setText(this.absenttime);
		this.name = appdata.savedData.getString("STUNAME", "?");
		textview_name.setText(this.name);
	}

	private void GetDataFromActivity() {
		// getStringExtra returns null when the extra is missing, and the id view then shows empty
		// text.
		id = getIntent().getStringExtra("id");

	}

	private void InitView() {
		textview_name = (TextView) findViewById(R.id.textview_perdat_name);
		textview_id = (TextView) findViewById(R.id.textview_perdat_id);
		textview_absentname = (TextView) findViewById(R.id.textview_perdat_mark);
		textview_age = (TextView) findViewById(R.id.textview_perdat_age);

	}

	private void InitEvent() {

	}

}
