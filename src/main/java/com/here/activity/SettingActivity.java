/*
 * A profile screen for name, number, sex and major, stored in the shared preferences under the
 * public key constants. onCreate runs InitView to find the fields, then InitEvent fills the text
 * fields and turns the stored sex and major strings into indexes in the fixed arrays; the spinner
 * setup methods then bind adapters and select those indexes. HandleClick dispatches the quit, save
 * and password button ids. Quitting writes MApplication.listbw and MApplication.myid to the
 * preferences in the form RememberActivity reads back. getFile downloads a URL to a local file.
 */
package com.here.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.here.Data.MApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import teacher.here.other.Downloadfile;

public class SettingActivity extends Activity {
	public static final String TEA_NUMBER = "Tea_number";
	public static final String NAME = "Name";
	public static final String SEX = "Sex";
	public static final String MAJOR = "Major";
	/**
	 * Saved sex and major values are matched against these exact strings, so editing an entry
	 * leaves previously saved values unmatched.
	 */
	private static final String[] sex = { "男", "女" };
	private static final String[] majors = { "物联网工程", "计算机科学与技术", "软件工程",
			"数字媒体技术", "信息管理与信息系统", "网络工程" };
	private MApplication DataApp;
	Downloadfile df;
	private EditText field_name;
	private EditText field_tea_number;
	private Spinner field_sex;
	private Spinner field_major;
	ArrayAdapter<String> aspnsexes;
	ArrayAdapter<String> aspnmajors;
	/**
	 * Both indexes start at 0, so a stored value that matches no array entry selects the first
	 * option.
	 */
	public int sex_number;
	public int major_number;
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		DataApp = (MApplication) getApplication();
		setTitle("设置");
		
		// InitEvent must run before the spinner setup calls, because it computes the indexes they
		// select.
		InitView();
		InitEvent();
		find_and_modify_view_major();
		find_and_modify_view_sex();
		click_back();
	}
	private void find_and_modify_view_sex(){
		Spinner spinner_sex;
		spinner_sex = (Spinner) findViewById(R.id.spinner_sex);
		ArrayList<String> allsexes = new ArrayList<String>();
		for(int i = 0; i < sex.length; i++){
			allsexes.add(sex[i]);
		}
		aspnsexes = new ArrayAdapter<String>(this, R.layout.spinnerlayout, allsexes);
		aspnsexes.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		spinner_sex.setAdapter(aspnsexes);
		// field_sex was found by the same id in InitView, so this selects on the spinner that was
		// just given the adapter.
		field_sex.setSelection(sex_number, true);//用spinner选择框显示某一个已经选中的值
	}
	private void find_and_modify_view_major(){
		Spinner spinner_major;
		spinner_major = (Spinner) findViewById(R.id.spinner_major);
		ArrayList<String> allmajors = new ArrayList<String>();
		for(int i = 0; i < majors.length; i++){
			allmajors.add(majors[i]);
		}
		aspnmajors = new ArrayAdapter<String>(this, R.layout.spinnerlayout, allmajors);
		aspnmajors.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		spinner_major.setAdapter(aspnmajors);
		field_major.setSelection(major_number, true);//用spinner选择框显示某一个已经选中的值
	}
	
	private void modify_passwd_button(){
		Button modify_Passwd;
		modify_Passwd = (Button) findViewById(R.id.modify_passwd_button);
		modify_Passwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent passwd_modify = new Intent();
				passwd_modify.setClass(SettingActivity.this, ModifyPassword.class);
				startActivity(passwd_modify);
			}
		});

	}
	/**
	 * Enables the name field and both spinners, but disables the number field so it cannot be
	 * edited.
	 */
	private void edit_modify_button(){
		EditText edit_name = (EditText) findViewById(R.id.edit_name);
		edit_name.setEnabled(true);
		EditText tea_number = (EditText) findViewById(R.id.tea_number);
		tea_number.setEnabled(false);
		Spinner spinner_sex = (Spinner) findViewById(R.id.spinner_sex);
		Spinner spinner_major = (Spinner) findViewById(R.id.spinner_major);
		spinner_sex.setEnabled(true);
		spinner_major.setEnabled(true);
	}
	private void click_back(){
		Button button;
		button = (Button) findViewById(R.id.back_settinghead);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent back = new Intent(SettingActivity.this, TeacherActivity.class);
				startActivity(back);
			}
		});
	}
	/**
	 * Returns the written file only on an HTTP 200 response and returns null for any other status;
	 * the connect timeout is 5 seconds. The body is copied in 2048-byte chunks.
	 */
	@SuppressWarnings("resource")
	public File getFile(String path, String filepath) throws Exception {
		URL url = new URL(path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		connection.setConnectTimeout(5000);
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = connection.getInputStream();
			File file = new File(filepath);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[2048];
			int len;
			// read returns -1 at end of stream, and len limits each write to the bytes actually
			// read in that chunk.
			while ((len = is.read(buffer)) != -1) { //是否是读取完成的标志
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
			is.close();
			return file;
		}
		return null;
	}

	private void InitView() {
		field_name = (EditText) findViewById(R.id.edit_name);
		field_tea_number = (EditText) findViewById(R.id.tea_number);
		field_sex = (Spinner) findViewById(R.id.spinner_sex);
		field_major = (Spinner) findViewById(R.id.spinner_major);
		
		field_name.setEnabled(true);
		// The number field starts enabled here, although edit_modify_button disables it.
		field_tea_number.setEnabled(true);
		field_major.setEnabled(true);
		field_sex.setEnabled(true);
	}
	private void write() {//save changed data to device
		DataApp.DataEditor.putString(NAME, field_name.getText().toString());
		DataApp.DataEditor.putString(TEA_NUMBER, field_tea_number.getText().toString());
		
		// The displayed string is what gets stored; InitEvent maps it back to an index on the next
		// start.
		DataApp.DataEditor.putString(SEX, field_sex.getSelectedItem().toString());
		DataApp.DataEditor.putString(MAJOR, field_major.getSelectedItem().toString());
		// The indexes are updated only in memory; the preferences hold the strings, and the
		// indexes are rebuilt from them.
		sex_number = field_sex.getSelectedItemPosition();
		major_number = field_major.getSelectedItemPosition();
		
		DataApp.DataEditor.commit();
	}
	private void save_modify_button(){
		write();
		// After a save, all four fields are disabled.
		field_name.setEnabled(false);
		field_tea_number.setEnabled(false);
		field_major.setEnabled(false);
		field_sex.setEnabled(false);
	}
	
	private void InitEvent() {
		String name = DataApp.savedData.getString(NAME, "");
		field_name.setText(name);
		// The number field shows what write() saved under Tea_number, or "username" before any save.
		String teanu = DataApp.savedData.getString(TEA_NUMBER, DataApp.savedData.getString("username", ""));
		field_tea_number.setText(teanu);
		String getsex = DataApp.savedData.getString(SEX, "");
		String getmajor = DataApp.savedData.getString(MAJOR, "");
		System.out.println(getsex+" "+getmajor);
		// Example: a stored sex equal to sex[1] sets sex_number to 1; an empty or unknown value
		// leaves it at 0.
		for(int i=0;i<sex.length;i++){
			if(getsex.equals(sex[i])){
				this.sex_number = i;
			}
		}
		for(int i=0;i<majors.length;i++){
			if(getmajor.equals(majors[i])){
				this.major_number = i;
			}
		}
		

	}


	protected void showToast_saved() {
		Toast.makeText(getApplicationContext(), "已保存", Toast.LENGTH_SHORT)
				.show();
	}

	public void quit() {
		AlertDialog quit = new AlertDialog.Builder(this)
				.setTitle("警告")
				.setMessage("确定退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each entry i is stored as "content"+i with its owner as "teaid"+i, the
						// keys RememberActivity loads; myid must be at least as long as listbw, or
						// get(i) throws.
						for (int i = 0; i < MApplication.listbw.size(); i++) {
							DataApp.DataEditor.putString("content" + i,
									MApplication.listbw.get(i));
							DataApp.DataEditor.putString("teaid" + i,
									MApplication.myid.get(i));
						}
						// Setting ISFIRST makes RememberActivity reload the stored entries on its
						// next visit.
						DataApp.DataEditor.putBoolean(RememberActivity.ISFIRST, true);
						DataApp.DataEditor.commit();
						// The static lists are emptied so the next login does not start with this
						// user's entries in memory.
						MApplication.listbw.clear();
						MApplication.myid.clear();
						startActivity(new Intent(SettingActivity.this,
								LogActivity.class));
						finish();
					}

				}).setNegativeButton("取消", null).create();
		quit.show();
	}

	public void HandleClick(View v) {

		switch (v.getId()) {
		case R.id.quit:
			quit();
			break;
		case R.id.save_setting:
			save_modify_button();
			showToast_saved();
			break;
		case R.id.modify_passwd_button:
			// This replaces the button's click handler with one that opens ModifyPassword, and
			// performClick runs it at once, so the first tap already opens that screen.
			modify_passwd_button();
			v.performClick();
			break;
		default:
			break;
		}
	}
}
