/*
 * Base for the Robolectric tests. Each test starts a fresh Backend with cleared static
 * MApplication state, and the Backend is stopped afterwards. click and confirm idle the main
 * looper. waitFor polls while idling and sleeping, so Volley responses coming from other threads
 * get delivered. follow turns the intent an activity last started into a running activity. Tests
 * can thus walk from LogActivity through login to any screen.
 */
package com.here.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.here.Data.MApplication;

import here.backend.Backend;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in for each test and drives the app from LogActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	/**
	 * Logins the Backend accepts, one student and one teacher.
	 */
	protected static final String STUDENT = "2015001", TEACHER = "1001";
	protected static final String STUDENT_PW = "123456", TEACHER_PW = "654321";
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		MApplication.listbw.clear();
		MApplication.myid.clear();
		MApplication.EVENT_ID = null;
		MApplication.CourseName = null;
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Idles the main looper until the condition holds, for ten seconds at most. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is ten seconds. The condition is checked before any idling, so one that
		// already holds returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			// Idling runs tasks posted to the main thread, such as Volley delivering a response.
			// The sleep gives the network threads time.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void waitForText(Activity a, int id, String text) {
		waitFor(() -> text.equals(text(a, id)));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs any work the click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the positive button of the dialog shown last. */
	protected static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the intent, so each started activity can be followed
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so requests made in onCreate are already under way
		// on return.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Asks the backend stand-in directly, as another user's device would. */
	protected static String call(String url) throws Exception {
		// Runs on the test thread outside the app and reads the whole body as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Clicks the view of the activity that shows the given text. */
	protected static void clickText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first match; with no match, get(0) throws IndexOutOfBoundsException.
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static LogActivity start() {
		return Robolectric.buildActivity(LogActivity.class).setup().get();
	}

	protected static <T extends Activity> T login(String id, String pw, Class<T> home) {
		// Whether to press the student or the teacher button follows from the expected home class.
		return follow(tryLogin(id, pw, home == StuMainActivity.class), home);
	}

	/** Logs in and waits until LogActivity starts the home screen. */
	protected static LogActivity tryLogin(String id, String pw, boolean student) {
		LogActivity log = start();
		type(log, R.id.Edit_user, id);
		type(log, R.id.Edit_passw, pw);
		click(log, student ? R.id.Btn_Stulog : R.id.Btn_Tealog);
		// peek leaves the intent in place, for follow to consume later.
		waitFor(() -> shadowOf(log).peekNextStartedActivity() != null);
		return log;
	}
}
