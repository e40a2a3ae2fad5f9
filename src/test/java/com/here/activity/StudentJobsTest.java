/*
 * Student scenarios run end to end against the Backend: login and event lookup, the home's live
 * counts, and QR check-in. They also cover messages to a teacher, broadcast history, pushed
 * notices and the settings screens. Most tests start from home(), which logs in as STUDENT and
 * waits for the name to appear. Scanning builds MipcaActivityCapture from the home's request and
 * feeds it a synthetic frame through the shadow camera. The scanner's result is then handed back
 * to the home with receiveResult. Some tests read private fields by reflection, such as the
 * Backend's data, the home's timer and its sound pool.
 */
package com.here.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.SoundPool;
import android.widget.ListView;
import android.widget.TimePicker;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.here.Data.MApplication;
import com.here.QR_codeScan.MipcaActivityCapture;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StudentJobsTest extends AppHarness {
	/**
	 * The Backend accepts this code for event 3, as the direct check-in call in
	 * homeShowsStudentAndLiveCount shows.
	 */
	private static final String CODE = "HERE-E3-7Q2K";

	private StuMainActivity home() {
		StuMainActivity home = login(STUDENT, STUDENT_PW, StuMainActivity.class);
		// Waiting for the name ensures the home's profile request has returned before the test
		// acts.
		waitForText(home, R.id.textview_name, "张三");
		return home;
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, so the field must be declared
		// there and not in a superclass.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** A 640x480 NV21 camera frame showing the QR code of the text. */
	private static byte[] frame(String text) throws Exception {
		// A 300x300 matrix placed at column 170 and row 90 sits centered in 640x480:
		// (640-300)/2=170 and (480-300)/2=90.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 layout: a 307200-byte luminance plane for 640x480, then 153600 bytes of interleaved
		// chroma, 460800 bytes in all.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// Luminance is white everywhere, and the chroma part gets the neutral value 128.
		Arrays.fill(nv21, (byte) 255);
		Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 300; x++)
				if (qr.get(x, y))
					nv21[(y + 90) * 640 + x + 170] = 0;
		return nv21;
	}

	/** Opens the scanner from the home, shows it the code (null: Back) and hands its result back. */
	private static void scan(StuMainActivity home, String code) throws Exception {
		// The home starts the scanner for a result; the request's intent is later used to route
		// the result back.
		click(home, R.id.layout_checkin);
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		MipcaActivityCapture capture = Robolectric
				.buildActivity(MipcaActivityCapture.class, request.intent).setup().get();
		if (code == null)
			capture.onBackPressed();
		else
			shadowOf((Camera) field(capture, "camera")).invokePreviewCallback(frame(code));
		assertTrue(capture.isFinishing());
		// Delivers the scanner's result code and intent to the home's onActivityResult, as the
		// system would.
		shadowOf(home).receiveResult(request.intent, shadowOf(capture).getResultCode(),
				shadowOf(capture).getResultIntent());
	}

	@Test
	public void studentLogsInWithTheCurrentEvent() {
		StuMainActivity home = login(STUDENT, STUDENT_PW, StuMainActivity.class);
		// The login must already have fetched the student's current event and course into the
		// statics.
		assertEquals("3", MApplication.EVENT_ID);
		assertEquals("物联网导论", MApplication.CourseName);
		assertEquals("2015001", ((MApplication) home.getApplication()).savedData.getString("username", ""));
	}

	@Test
	public void wrongPasswordOrEmptyFieldStaysOnLogin() {
		LogActivity log = start();
		type(log, R.id.Edit_user, STUDENT);
		click(log, R.id.Btn_Stulog);
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		type(log, R.id.Edit_passw, "wrong");
		click(log, R.id.Btn_Stulog);
		waitForToast("用户名或密码错误");
		// A failed login must not start any home screen.
		assertNull(shadowOf(log).getNextStartedActivity());
	}

	@Test
	public void homeShowsStudentAndLiveCount() throws Exception {
		// Built through a controller instead of follow, so the test can later pause, stop and
		// destroy it.
		ActivityController<StuMainActivity> screen = Robolectric.buildActivity(StuMainActivity.class,
				shadowOf(tryLogin(STUDENT, STUDENT_PW, true)).getNextStartedActivity()).setup();
		StuMainActivity home = screen.get();
		waitForText(home, R.id.textview_name, "张三");
		assertEquals(STUDENT, text(home, R.id.textview_id));
		assertEquals("物联网导论", text(home, R.id.textview_lesson));
		waitForText(home, R.id.textview_people, "1");
		waitForText(home, R.id.textview_isarrive, "未签到");
		// The home saves the absence count under NOT_ARRIVE; settings read it from there.
		assertEquals("1", ((MApplication) home.getApplication()).savedData.getString("NOT_ARRIVE", ""));
		// Another student checks in directly with the server. The home's polling must then raise
		// the count from 1 to 2.
		assertEquals("0", call(MApplication.ReturncodeURL + "?eventid=3&stuid=2015003&code=" + CODE));
		waitForText(home, R.id.textview_people, "2");

		// After teardown the home's receiver must be unregistered and its timer cancelled.
		// Scheduling on a cancelled Timer throws IllegalStateException.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(home.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.broadcastReceiver instanceof StuMainActivity.MessageReceiver));
		Timer timer = field(home, "timer");
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void studentWithoutOpenRollCallSeesHome() {
		// This student's course is shown, but there is no roll call that this student has checked
		// into.
		StuMainActivity home = login("2015004", STUDENT_PW, StuMainActivity.class);
		assertEquals("数据结构", text(home, R.id.textview_lesson));
		// Lets 2.5 seconds of real time pass, so polling gets a chance to run; the status must
		// still read not checked in.
		long shown = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() > shown + 2500);
		assertEquals("未签到", text(home, R.id.textview_isarrive));
	}

	@Test
	public void qrCheckInOnFirstScanThenAlreadyCheckedIn() throws Exception {
		StuMainActivity home = home();
		scan(home, CODE);
		waitForToast("签到成功");
		assertEquals("已签到", text(home, R.id.textview_isarrive));
		// A successful check-in must leave the static event and course as login set them.
		waitFor(() -> "物联网导论".equals(MApplication.CourseName) && "3".equals(MApplication.EVENT_ID));
		// The server itself now reports the student as checked in.
		assertEquals("Y", call(MApplication.STATUS_URL + "?eventid=3&stuid=2015001&info=false"));
		// The same code scanned again is answered with the already-checked-in toast, and the
		// status stays.
		scan(home, CODE);
		waitForToast("您已签到");
		assertEquals("已签到", text(home, R.id.textview_isarrive));
	}

	@Test
	public void wrongCodeFailsAndCancelledScanSaysSo() throws Exception {
		StuMainActivity home = home();
		scan(home, "HERE-WRONG");
		waitForToast("签到失败");
		assertEquals("未签到", text(home, R.id.textview_isarrive));
		// A null code means Back. The home shows the scan-failed toast synchronously, so no wait
		// is needed.
		scan(home, null);
		assertEquals("扫码失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanAfterANewRollCallChecksIntoIt() throws Exception {
		StuMainActivity home = home();
		// Opens a new roll call for the course; the body is the new event's id.
		String event = call(MApplication.URL_CreateEvent + "?courseid=20150105001");
		// Once a new roll call is open, the old event's code no longer checks in.
		scan(home, CODE);
		waitForToast("签到失败");
		// Reads the new code from the Backend's private data. Index 3 is the fourth event, the one
		// just created.
		String code = field(((List<?>) field(field(backend, "data"), "events")).get(3), "code");
		scan(home, code);
		waitForToast("签到成功");
		assertEquals("Y", call(MApplication.STATUS_URL + "?eventid=" + event + "&stuid=2015001&info=false"));
		// Another student checks into the new event. The count reaching 2 shows that the home now
		// polls the new event.
		call(MApplication.ReturncodeURL + "?eventid=" + event + "&stuid=2015003&code=" + code);
		waitForText(home, R.id.textview_people, "2");
	}

	@Test
	public void studentMessagesTeacher() throws Exception {
		StuMainActivity home = home();
		click(home, R.id.layout_sendm2tea);
		// The teacher chooser is found among the shown dialogs by its type.
		Dialog dialog = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof teacher.here.other.ChooseTeacherDialog).findFirst().get();
		ListView list = (ListView) dialog.findViewById(R.id.dialog_listview);
		// The adapter is set only after the teacher list has loaded.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("王老师(物联网导论)", list.getAdapter().getItem(0));
		assertEquals("赵老师(数据结构)", list.getAdapter().getItem(1));
		// Picking the first row starts the mail screen addressed to that teacher.
		list.performItemClick(null, 0, 0);
		MailToTeaActivity mail = follow(home, MailToTeaActivity.class);
		assertTrue(text(mail, R.id.textview_towhichteacher).contains("王老师"));
		click(mail, R.id.publish);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// An empty text is refused without a request, so the teacher's inbox is still empty.
		assertEquals("[]", call("http://api.example/here/teamsg.php?teaid=1001"));
		type(mail, R.id.pub_notice, "老师，我明天请假");
		click(mail, R.id.publish);
		waitForToast("发送成功");
		String inbox = call("http://api.example/here/teamsg.php?teaid=1001");
		// The stored message carries the student's name, looked up by the server from stuid.
		assertTrue(inbox, inbox.contains("\"name\":\"张三\",\"context\":\"老师，我明天请假\",\"dt\""));

		// With the Backend stopped, the chooser's request fails, and the dialog must be dismissed
		// after the network toast.
		backend.stop();
		click(home, R.id.layout_sendm2tea);
		waitForToast("连接网络失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void broadcastHistoryOpensDetail() {
		StuMainActivity home = home();
		click(home, R.id.layout_lookbro);
		LookBroadcastActivity_test history = follow(home, LookBroadcastActivity_test.class);
		waitFor(() -> history.getListAdapter() != null);
		// The Backend holds three notices; tapping row 0 opens the first one.
		assertEquals(3, history.getListAdapter().getCount());
		history.getListView().performItemClick(null, 0, 0);
		BroadCastDetailActivity detail = follow(history, BroadCastDetailActivity.class);
		String shown = text(detail, R.id.textview_broadcast_detail);
		assertTrue(shown, shown.contains("老师：  1001") && shown.contains("通知内容:周三的课改到B204")
				&& shown.contains("日期 : 2015-03-02 08:00:00"));
	}

	@Test
	public void pushedNoticeShowsRingsAndOpensDetail() throws Exception {
		StuMainActivity home = home();
		// setPackage makes the broadcast reach the app's own PushReceiver. The home is in front,
		// so the receiver forwards the notice to it.
		home.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.setPackage(home.getPackageName()).putExtra(JPushInterface.EXTRA_ALERT, "明天停课"));
		waitForText(home, R.id.textview_broadcast_new, "明天停课");
		// A new notice must also play the ring sound through the home's sound pool.
		assertTrue(shadowOf((SoundPool) field(home, "soundpool")).wasResourcePlayed(R.raw.ring));
		click(home, R.id.textview_broadcast_new);
		assertEquals("明天停课", text(follow(home, BroadCastDetailActivity.class), R.id.textview_broadcast_detail));

		// An opened notification is started from the receiver's context with NEW_TASK. The start
		// is therefore recorded on the application, not on the home.
		home.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.setPackage(home.getPackageName()).putExtra(JPushInterface.EXTRA_ALERT, "下午开会"));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		BroadCastDetailActivity detail = Robolectric
				.buildActivity(BroadCastDetailActivity.class, opened).setup().get();
		assertEquals("下午开会", text(detail, R.id.textview_broadcast_detail));
	}

	@Test
	public void personalDataAndAboutOpen() {
		StuMainActivity home = home();
		click(home, R.id.layout_personaldata);
		PersonDataActivity data = follow(home, PersonDataActivity.class);
		assertEquals(STUDENT, text(data, R.id.textview_perdat_id));
		assertEquals("张三", text(data, R.id.textview_perdat_name));
		// The mark shown is the absence count saved by the home.
		assertEquals("1", text(data, R.id.textview_perdat_mark));
		click(home, R.id.layout_about);
		clickText(follow(home, AboutActivity.class), "返回");
	}

	private SetActivity settings(StuMainActivity home) {
		click(home, R.id.layout_setting);
		return follow(home, SetActivity.class);
	}

	@Test
	public void settingsShowAbsencesAndTheNotYetRows() {
		SetActivity set = settings(home());
		click(set, R.id.layout_arrivedtime);
		// The message quotes the saved absence count of 1.
		assertEquals("您未签到1次", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
		click(set, R.id.layout_personaldatapro);
		assertEquals("暂不可用", ShadowToast.getTextOfLatestToast());
		click(set, R.id.layout_update);
		assertEquals("暂无更新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsWithNoSavedAbsencesSayDataError() {
		// The Backend stops after login but before the home loads. No absence count is saved, so
		// settings report a data error.
		LogActivity log = tryLogin(STUDENT, STUDENT_PW, true);
		backend.stop();
		settings(follow(log, StuMainActivity.class));
		assertEquals("数据出错", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void silenceTimeGoesToPushService() {
		SetActivity set = settings(home());
		click(set, R.id.layout_silence);
		TimerPickerActivity picker = follow(set, TimerPickerActivity.class);
		TimePicker wheel = (TimePicker) picker.findViewById(R.id.timerpicker_t);
		// Sets a window from 23:30 to 7:15, across midnight. It must reach the push service as
		// hour, minute, hour, minute.
		click(picker, R.id.textview_timerpicker_from);
		wheel.setHour(23);
		wheel.setMinute(30);
		click(picker, R.id.textview_timerpicker_to);
		wheel.setHour(7);
		wheel.setMinute(15);
		clickText(picker, "确定");
		assertArrayEquals(new int[] { 23, 30, 7, 15 }, JPushInterface.silenceTime);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		SetActivity set = settings(home());
		click(set, R.id.layout_changepw);
		ChangePwActivity change = follow(set, ChangePwActivity.class);
		type(change, R.id.edittext_old_passwd, STUDENT_PW);
		click(change, R.id.btn_put_on);
		// An empty new password is refused before any request.
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		type(change, R.id.edittext_new_passwd, "abc");
		type(change, R.id.edittext_confirm_passwd, "abd");
		click(change, R.id.btn_put_on);
		assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
		// The mismatch made no request, so the server still accepts the old password.
		assertEquals("0", call(MApplication.LOG_URL_S + "?id=" + STUDENT + "&pw=" + STUDENT_PW));
		type(change, R.id.edittext_confirm_passwd, "abc");
		click(change, R.id.btn_put_on);
		waitForToast("密码修改成功");
		// Logging in with the new password must reach the student home.
		login(STUDENT, "abc", StuMainActivity.class);
	}

	@Test
	public void quitReturnsToLogin() {
		SetActivity set = settings(home());
		// Quitting asks for confirmation, then returns to the login screen and finishes settings.
		click(set, R.id.btn_quit);
		confirm();
		follow(set, LogActivity.class);
		assertTrue(set.isFinishing());
	}
}
