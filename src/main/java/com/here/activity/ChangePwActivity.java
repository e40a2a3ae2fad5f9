/*
 * Lets a signed-in user change their password. Three text fields are read and checked locally,
 * then a form POST with the stored user name goes to the change-password endpoint. onClick runs
 * the check first and sends only when it passes, so getParams later reads the oldp and newp1
 * fields that the check filled in. A response body of exactly "0" is reported as success and any
 * other body as failure. The request queue made in onCreate is stopped in onDestroy.
 */
package com.here.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.here.Data.MApplication;

import java.util.HashMap;
import java.util.Map;

public class ChangePwActivity extends Activity implements OnClickListener {
	private Button Btn_Confirm;
	private EditText oldpw, newpw1, newpw2;
	private String oldp, newp1, newp2;
	private StringRequest sr;
	private RequestQueue request;
	private MApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changewd);
		request = Volley.newRequestQueue(this);
		app = (MApplication) getApplication();
		InitView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatch threads of the queue created in onCreate.
		request.stop();
	}

	// 返回按钮
	public void btn_back(View view) {
		finish();
	}

	private void InitView() {
		oldpw = ((EditText) findViewById(R.id.edittext_old_passwd));
		newpw1 = ((EditText) findViewById(R.id.edittext_new_passwd));
		newpw2 = ((EditText) findViewById(R.id.edittext_confirm_passwd));
		Btn_Confirm = ((Button) findViewById(R.id.btn_put_on));
		Btn_Confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_put_on) {
			if (GetTextcontent())
				startconnect();
		}
	}

	private void startconnect() {
		String URL = MApplication.URL_CHANGEPW;
		// Reads the user name saved in preferences; the default "0" means none is stored, which
		// returns before any request is built.
		final String id = app.savedData.getString("username", "0");
		if (id.equals("0")) {
			Toast.makeText(this, "用户名获取失败", Toast.LENGTH_SHORT).show();
			return;
		}

		sr = new StringRequest(Method.POST, URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("密码修改返回信息", response);
				if (response.equals("0"))
					Toast.makeText(ChangePwActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(ChangePwActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the request body, after the check has set the
				// fields; npw2 gets newp1, which equals newp2 once the check has passed.
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("pw", oldp);
				params.put("npw", newp1);
				params.put("npw2", newp1);
				params.put("t", "s");
				return params;
			}
		};
		request.add(sr);
	}

	private boolean GetTextcontent() {
		boolean valid = false;
		oldp = oldpw.getText().toString();
		newp1 = newpw1.getText().toString();
		newp2 = newpw2.getText().toString();
		// The empty check comes first, so a blank field reports emptiness even if the new
		// passwords also differ; valid stays false in both failure cases.
		if (oldp.equals("") || newp1.equals("") || newp2.equals(""))
			Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
		else if (newp1.equals(newp2))
			valid = true;
		else
			Toast.makeText(this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
		return valid;
	}

}
