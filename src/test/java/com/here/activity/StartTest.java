/*
 * Checks that the launcher screen runs under MApplication and shows the id and password fields and
 * both login buttons with their labels.
 */
package com.here.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.here.Data.MApplication;

import org.junit.Test;

public class StartTest extends AppHarness {

	@Test
	public void launcherOpensLoginScreen() {
		LogActivity log = start();
		// Every screen casts getApplication to MApplication, so the app must run under that class.
		assertTrue(log.getApplication() instanceof MApplication);
		assertTrue(log.findViewById(R.id.Edit_user).isShown());
		assertTrue(log.findViewById(R.id.Edit_passw).isShown());
		assertEquals("学生登录", ((Button) log.findViewById(R.id.Btn_Stulog)).getText().toString());
		assertEquals("教师登录", ((Button) log.findViewById(R.id.Btn_Tealog)).getText().toString());
	}
}
