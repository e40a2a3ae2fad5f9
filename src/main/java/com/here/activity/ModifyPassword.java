/*
 * Lets the user change their password. The submit button runs check, which validates the three
 * password fields against each other and against the password saved in the application's
 * preferences. Only when every check passes does it call post. post shows a progress dialog and
 * sends a Volley form POST carrying the saved username, the saved password and both new entries.
 * On a "0" reply the new password is written back to preferences, so later checks compare against
 * it; the dialog field pd is shared between post and its callbacks.
 */
package com.here.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.here.Data.MApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPassword extends Activity {
	private EditText old_passwd,new_passwd,new_passwd_confirm;
	MApplication DataApp;
	private EditText pwn,pwn2;
	ProgressDialog pd;
	private RequestQueue mQueue;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_passwd);
		DataApp = (MApplication)getApplication();
		InitView();
		put_on();
	}
	/**
	 * Binds only the two new-password fields that post reads; check looks up all three fields
	 * again on every click.
	 */
	private void InitView() {
		pwn=(EditText) findViewById(R.id.new_passwd);
		pwn2=(EditText) findViewById(R.id.confirm_passwd);
	}
	private void put_on() {
		Button put_on = (Button) findViewById(R.id.put_on);
		put_on.setOnClickListener(put_on_listener);
	}
	
	private View.OnClickListener put_on_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			check();
		}
	};
	/**
	 * Runs only after check has passed, and returns before the server answers; the outcome is
	 * reported later by one of the two listeners below.
	 */
	private void post() {
		
		pd = ProgressDialog.show(this, null, "正在提交，请稍候");
		String URL = "http://api.example/here/change_pw.php";
		// The queue is created on the first submit and reused for every later submit from this
		// screen.
		if (mQueue == null) mQueue = Volley.newRequestQueue(this);
		JSONObject json = new JSONObject();
		try {
			json.put("id", DataApp.savedData.getString("username", ""));
			json.put("pw", DataApp.savedData.getString("passw", ""));
			json.put("npw", pwn.getText().toString());
			json.put("npw2", pwn2.getText().toString());
			System.out.println(URL);
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println(e);
		}
		// The form body comes from getParams below, which Volley calls to build the POST body, so
		// it reflects the field contents at that moment.
		StringRequest postpasswd = new StringRequest(Request.Method.POST, URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both outcomes are reported only while the progress dialog is still
						// showing; if it is already gone, the reply is ignored and the saved
						// password stays unchanged.
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
							// Only the exact body "0" counts as success; any other text, such as
							// "1" or an empty body, shows the failure toast.
							if(response.equals("0")){
								// Saving the new password means check's old-password comparison
								// and the "pw" value of the next post both use it.
								DataApp.DataEditor.putString("passw", pwn.getText().toString()).commit();
								Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "修改失败，请重试", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP errors always show the failure toast and leave the saved
						// password untouched.
						if (pd != null && pd.isShowing()) pd.dismiss();
						Log.i("changepasswd", String.valueOf(error.getMessage()));
						Toast.makeText(getApplicationContext(), "修改失败，请重试", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Sends "id" as the saved username, "pw" as the currently saved password, and
				// "npw" and "npw2" as the two new entries.
				Map<String, String> map = new HashMap<String, String>();
				map.put("t", "t");
				map.put("id", DataApp.savedData.getString("username", ""));
				map.put("pw", DataApp.savedData.getString("passw", ""));
				map.put("npw", pwn.getText().toString());
				map.put("npw2", pwn2.getText().toString());
				return map;
			}
		};
		mQueue.add(postpasswd);
	}
	/**
	 * The checks run in order: empty fields first, then the old password against the saved one,
	 * then new against confirm; the first failure shows its toast and stops. For example, with old
	 * "abc" matching the saved "abc", new "x" and confirm "y", the mismatch toast appears and no
	 * request is sent.
	 */
	private void check(){
		old_passwd=(EditText)findViewById(R.id.old_passwd);
		new_passwd=(EditText)findViewById(R.id.new_passwd);
		new_passwd_confirm=(EditText)findViewById(R.id.confirm_passwd);
		if(old_passwd.getText().toString().equals("")||new_passwd_confirm.getText().toString().equals("")||new_passwd.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "输入密码不能为空",
					Toast.LENGTH_SHORT).show();
		}else if (!old_passwd.getText().toString().equals(DataApp.savedData.getString("passw", ""))) {
			Toast.makeText(getApplicationContext(), "原密码错误，请重新输入",
					Toast.LENGTH_SHORT).show();
		} else if (!new_passwd.getText().toString().equals(new_passwd_confirm.getText().toString())) {
			Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT)
					.show();
		} else {
			post();
		}
	}
	protected void showToast_puton(){	
		Toast.makeText(getApplicationContext(), "已提交", Toast.LENGTH_SHORT).show();
	}
}
