/*
 * Shows the ishere_details layout with the window title set to the sign-in content label.
 */
package com.here.activity;

import android.app.Activity;
import android.os.Bundle;

public class IsHere_DetailActivity extends Activity{

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.ishere_details);	
		this.setTitle("签到内容");
	}
	
}
