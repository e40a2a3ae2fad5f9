/*
 * Collects memo text and hands it to RememberActivity. It starts that activity anew, with the text
 * under "bwcontent" and "status" set to "next", then finishes itself. The back key is swallowed
 * with a prompt to press OK.
 */
package com.here.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class EditBWActivity extends Activity {
	
	private EditText edittext;
	private Button button;
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.edit_bw);
		InitView();
		InitEvent();
	}
	private void InitView()
	{
		button=(Button)this.findViewById(R.id.save_bw);
		edittext=(EditText)this.findViewById(R.id.bw_content);
	}
	private void InitEvent()
	{
		button.setOnClickListener(new OnClickListener() {			
			@Override							//点击完成 不仅返回上一页 而且要把EditText的内容以Bundle的形式传递给上一页 并且注意status！！！
			public void onClick(View v) {
				// The text travels in a fresh start intent rather than an activity result, so the
				// receiver reads it from the extras it was launched with.
				Intent back=new Intent();
				back.setClass(EditBWActivity.this, RememberActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("bwcontent", edittext.getText().toString());
				bundle.putString("status", "next");
				back.putExtras(bundle);
				startActivity(back);
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(getApplicationContext(),"请按OK键", Toast.LENGTH_SHORT).show();
			// Returning true consumes the back press, so the default finish does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
