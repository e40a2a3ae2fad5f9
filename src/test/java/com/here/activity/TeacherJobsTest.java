/*
 * Drives the teacher side of the app end to end under Robolectric. Each test logs in as a teacher,
 * taps home-screen buttons and follows the activities they start, then checks screen text, toasts
 * and list rows against what the backend answers. Screens are reached by chaining open and follow,
 * so each step works on the activity the previous step started. Three tests stop the backend
 * partway through to check the error toast and that the progress dialog is closed. One of them
 * restarts the backend and stores the new instance in the shared backend field.
 */
package com.here.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.here.Data.MApplication;
import com.here.ScrollTextView.ScrolledTextView;

import here.backend.Backend;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import teacher.here.other.SavedBW;
import teacher.here.other.Stu_changeData_Dialog;

public class TeacherJobsTest extends AppHarness {

	/**
	 * Logs in with the shared TEACHER account and returns the home screen it lands on.
	 */
	private TeacherActivity home() {
		return login(TEACHER, TEACHER_PW, TeacherActivity.class);
	}

	/**
	 * Clicks a home button and returns the activity that click started, typed as the given screen
	 * class.
	 */
	private static <T extends Activity> T open(TeacherActivity home, int button, Class<T> screen) {
		click(home, button);
		return follow(home, screen);
	}

	/**
	 * Polls until the list has an adapter holding exactly `rows` items, so a list still showing an
	 * older count keeps the wait going. For example, after a student is marked arrived, waiting
	 * for 1 row passes only once the 2-row list has been reloaded.
	 */
	private static ListAdapter waitForRows(ListView list, int rows) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list.getAdapter();
	}

	/**
	 * Builds a fresh row view through getView with no recycled view, then reads the text of the
	 * child with the given id. This reads the adapter's data rather than whatever is on screen.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id))
				.getText().toString();
	}

	@Test
	public void teacherLogsInAndHomeButtonsOpenTheirScreens() {
		LogActivity log = start();
		type(log, R.id.Edit_user, TEACHER);
		// The student password against the teacher id must give the error toast and start no
		// activity.
		type(log, R.id.Edit_passw, STUDENT_PW);
		click(log, R.id.Btn_Tealog);
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(log).getNextStartedActivity());

		TeacherActivity home = home();
		// The two arrays are matched by index: the i-th button must start the i-th screen class,
		// so they must stay aligned when a button is added.
		int[] buttons = { R.id.notices, R.id.class_ishere, R.id.stu_ishere, R.id.edit_here, R.id.message, R.id.setting };
		Class<?>[] screens = { Pub_Notices.class, IsHere_ClassActivity.class, IsHere_StuActivity.class,
				RememberActivity.class, Recevie_MsgActivity.class, SettingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// The back key is consumed (true is returned), yet the home screen keeps running.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(home.isFinishing());

		// The broadcast carries the push library's received-notification action and is limited to
		// this package, so the app's own receiver gets it; its alert text is expected in the
		// new-message field.
		home.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.setPackage(home.getPackageName()).putExtra(JPushInterface.EXTRA_ALERT, "教务处通知"));
		waitForText(home, R.id.new_msg, "教务处通知");
	}

	@Test
	public void publishNoticeKeepsDraftAndListsItAsSent() throws Exception {
		TeacherActivity home = home();
		Pub_Notices pub = open(home, R.id.notices, Pub_Notices.class);
		assertEquals("", text(pub, R.id.pub_notice));
		assertEquals("请输入内容", ((TextView) pub.findViewById(R.id.pub_notice)).getHint().toString());
		click(pub, R.id.publish);
		assertEquals("标题不能为空，请输入标题", ShadowToast.getTextOfLatestToast());
		// Shows that the empty publish above stored nothing on the backend.
		assertFalse(call(MApplication.Broadcast_URL).contains("\"id\":\"4\""));
		type(pub, R.id.pub_notice, "周五停课");
		click(pub, R.id.publish);
		waitForToast("已发送");
		assertTrue(call(MApplication.Broadcast_URL).contains("\"content\":\"周五停课\",\"teacherid\":\"1001\""));

		// A back-key press and release does not close the notice screen. Only the back button plus
		// the confirm dialog returns to home, and reopening the screen shows the typed text still
		// there as a draft.
		pub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(pub.isFinishing());
		click(pub, R.id.back_notehead);
		confirm();
		follow(pub, TeacherActivity.class);
		assertTrue(pub.isFinishing());
		assertEquals("周五停课", text(open(home, R.id.notices, Pub_Notices.class), R.id.pub_notice));

		click(pub, R.id.look_sended);
		ListView sent = (ListView) follow(pub, List_Notices.class).findViewById(R.id.list_noticesview);
		// The sent list holds this teacher's two seeded notices plus the new one, which is last at
		// index 2.
		ListAdapter rows = waitForRows(sent, 3);
		assertTrue(((String) rows.getItem(2)).endsWith("周五停课"));

		// With the backend stopped, publishing must show the error toast and close the progress
		// dialog.
		backend.stop();
		click(pub, R.id.publish);
		waitForToast("发生错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sentNoticesListThisTeachersNotices() {
		Pub_Notices pub = open(home(), R.id.notices, Pub_Notices.class);
		click(pub, R.id.look_sended);
		ListAdapter rows = waitForRows((ListView) follow(pub, List_Notices.class).findViewById(R.id.list_noticesview), 2);
		// Each item is the notice's date-time and content joined by a newline, in the order the
		// backend lists them.
		assertEquals("2015-03-02 08:00:00\n周三的课改到B204", rows.getItem(0));
		assertEquals("2015-03-05 10:30:00\n下周一交实验报告", rows.getItem(1));
	}

	@Test
	public void classAttendanceMarksAbsentStudentArrived() throws Exception {
		TeacherActivity home = home();
		IsHere_ClassActivity screen = open(home, R.id.class_ishere, IsHere_ClassActivity.class);
		ListView absent = (ListView) screen.findViewById(R.id.here_class_list);
		waitForRows(absent, 2);
		// The seeded open event for this teacher has 1 arrived and 2 absent students, so the
		// absent list has exactly 2 rows: 张三 first and 2015003 second.
		assertTrue(text(screen, R.id.here_class).startsWith("当前已到人数为： 1\n未到人数为：2"));
		assertEquals("姓名：张三", row(absent, 0, R.id.nothereitem_stuname));
		assertEquals("2015003", row(absent, 1, R.id.nothereitem_stuid));

		// Both the mark request and the screen reload are tried with the backend stopped; each
		// must show its own network toast and close the dialog.
		backend.stop();
		absent.performItemClick(null, 0, 0);
		confirm();
		waitForToast("更改失败，请检查网络设置");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		open(home, R.id.class_ishere, IsHere_ClassActivity.class);
		waitForToast("发生错误，请检查网络连接");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The restarted backend is stored in the shared field so that later code reaches it, and
		// it reloads the seed data.
		backend = Backend.start();

		// After confirming, the first absentee (2015001) is marked arrived, the list reloads to 1
		// row, and the backend's status for that student in event 3 reads Y.
		absent.performItemClick(null, 0, 0);
		confirm();
		waitForToast("更改成功");
		waitForRows(absent, 1);
		assertEquals("Y", call(MApplication.STATUS_URL + "?eventid=3&stuid=2015001&info=false"));

		// Student 2015003 checks in with a code sent straight to the backend, so the remaining row
		// is stale. Marking that row again must give the already-changed toast instead of a second
		// success.
		call(MApplication.ReturncodeURL + "?eventid=3&stuid=2015003&code=HERE-E3-7Q2K");
		absent.performItemClick(null, 0, 0);
		confirm();
		waitForToast("已更改，无需再次更改");
	}

	@Test
	public void classAttendanceWithoutEventSaysSo() {
		// Teacher 1002 has no open roll call, so opening class attendance only shows the no-event
		// toast.
		TeacherActivity home = login("1002", TEACHER_PW, TeacherActivity.class);
		open(home, R.id.class_ishere, IsHere_ClassActivity.class);
		waitForToast("当前无点名事件");
	}

	@Test
	public void oneStudentsAttendance() {
		// Looking up student 2015003 opens the detail screen, which shows the name 王五, 0 arrivals
		// and 3 absences.
		IsHere_StuActivity ask = open(home(), R.id.stu_ishere, IsHere_StuActivity.class);
		type(ask, R.id.stunu, "2015003");
		click(ask, R.id.confirm_stu);
		Modify_IshereActivity student = follow(ask, Modify_IshereActivity.class);
		waitForText(student, R.id.now_name, "姓名：王五");
		assertEquals("0", text(student, R.id.count_here));
		assertEquals("3", text(student, R.id.count_nothere));
	}

	@Test
	public void receivedMessagesList() throws Exception {
		// A message from 2015002 to 1001 is sent through the backend first, with its text
		// URL-encoded for the query. The list then shows the sender's name, the text and a
		// yyyy-MM-dd HH:mm:ss stamp.
		call(MApplication.URL_SEND2TEACHER + "?stuid=2015002&teaid=1001&context=" + java.net.URLEncoder.encode("作业已交", "UTF-8"));
		ListView list = (ListView) open(home(), R.id.message, Recevie_MsgActivity.class).findViewById(R.id.list_msg);
		waitForRows(list, 1);
		assertEquals("李四", row(list, 0, R.id.msg_stuname));
		assertEquals("作业已交", row(list, 0, R.id.msg_content));
		assertTrue(row(list, 0, R.id.msg_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	/**
	 * Opens the editor, types, saves, and returns the memo list the save leads back to, so calls
	 * can be nested as addMemo(addMemo(...)).
	 */
	private static RememberActivity addMemo(Activity from, String memo) {
		click(from, R.id.new_bw);
		EditBWActivity edit = follow(from, EditBWActivity.class);
		type(edit, R.id.bw_content, memo);
		click(edit, R.id.save_bw);
		return follow(edit, RememberActivity.class);
	}

	/**
	 * Opens a new memo screen from home on each call and returns its list.
	 */
	private static ListView memos(TeacherActivity home) {
		return (ListView) open(home, R.id.edit_here, RememberActivity.class).findViewById(R.id.list_bw);
	}

	/**
	 * Logs out through settings and the confirm dialog, then waits for the login screen, so the
	 * next home() call is a fresh login.
	 */
	private static void quit(TeacherActivity home) {
		SettingActivity setting = open(home, R.id.setting, SettingActivity.class);
		click(setting, R.id.quit);
		confirm();
		follow(setting, LogActivity.class);
	}

	@Test
	public void memosAreKeptPerTeacherAcrossLogins() {
		TeacherActivity home = home();
		RememberActivity remember = open(home, R.id.edit_here, RememberActivity.class);
		remember = addMemo(addMemo(remember, "买粉笔"), "改作业");
		assertEquals(2, ((ListView) remember.findViewById(R.id.list_bw)).getCount());
		quit(home);

		home = home();
		// Memos survive logout, and opening the list twice still counts 2. Clicking the first memo
		// and confirming deletes 买粉笔, leaving 改作业 after the next login. Teacher 1002 sees none, so
		// memos are kept per account.
		assertEquals(2, memos(home).getCount());
		ListView list = memos(home);
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		confirm();
		assertEquals(1, list.getCount());
		quit(home);

		home = home();
		list = memos(home);
		assertEquals(1, list.getCount());
		assertEquals("改作业", list.getAdapter().getItem(0));
		quit(home);
		assertEquals(0, memos(login("1002", TEACHER_PW, TeacherActivity.class)).getCount());
	}

	@Test
	public void clearedMemosStayCleared() {
		TeacherActivity home = home();
		addMemo(open(home, R.id.edit_here, RememberActivity.class), "买粉笔");
		quit(home);
		home = home();
		click(home, R.id.edit_here);
		RememberActivity remember = follow(home, RememberActivity.class);
		assertEquals(1, ((ListView) remember.findViewById(R.id.list_bw)).getCount());
		// The clear button empties the list at once. MApplication.myid is expected to be empty
		// afterwards, and the list must stay empty after logging in again.
		click(remember, R.id.remove_bw);
		assertEquals(0, ((ListView) remember.findViewById(R.id.list_bw)).getCount());
		assertTrue(MApplication.myid.isEmpty());
		quit(home);
		assertEquals(0, memos(home()).getCount());
	}

	@Test
	public void profileIsSavedAndShownAgain() {
		TeacherActivity home = home();
		SettingActivity setting = open(home, R.id.setting, SettingActivity.class);
		// On reopening, index 1 of the sex spinner must read 女 and index 2 of the major spinner
		// 软件工程, while the number field shows the login id.
		type(setting, R.id.edit_name, "王明");
		((Spinner) setting.findViewById(R.id.spinner_sex)).setSelection(1);
		((Spinner) setting.findViewById(R.id.spinner_major)).setSelection(2);
		click(setting, R.id.save_setting);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		setting = open(home, R.id.setting, SettingActivity.class);
		assertEquals("王明", text(setting, R.id.edit_name));
		assertEquals(TEACHER, text(setting, R.id.tea_number));
		assertEquals("女", ((Spinner) setting.findViewById(R.id.spinner_sex)).getSelectedItem());
		assertEquals("软件工程", ((Spinner) setting.findViewById(R.id.spinner_major)).getSelectedItem());
	}

	@Test
	public void passwordIsChangedAfterChecks() {
		SettingActivity setting = open(home(), R.id.setting, SettingActivity.class);
		// The checks run in this order: empty fields, wrong old password, mismatched confirmation,
		// then success. Each step changes one field and keeps the others, so the new password
		// stays abc throughout, and logging in with abc proves the backend stored it.
		click(setting, R.id.modify_passwd_button);
		ModifyPassword modify = follow(setting, ModifyPassword.class);
		click(modify, R.id.put_on);
		assertEquals("输入密码不能为空", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.old_passwd, "000000");
		type(modify, R.id.new_passwd, "abc");
		type(modify, R.id.confirm_passwd, "abc");
		click(modify, R.id.put_on);
		assertEquals("原密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.old_passwd, TEACHER_PW);
		type(modify, R.id.confirm_passwd, "abd");
		click(modify, R.id.put_on);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.confirm_passwd, "abc");
		click(modify, R.id.put_on);
		waitForToast("修改成功");
		login(TEACHER, "abc", TeacherActivity.class);

		// With the backend down, the same form (old, new and confirm all abc) must give the
		// failure toast and close the dialog.
		backend.stop();
		type(modify, R.id.old_passwd, "abc");
		click(modify, R.id.put_on);
		waitForToast("修改失败，请重试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void getFileSavesTheBodyOrGivesNull() throws Exception {
		SettingActivity setting = open(home(), R.id.setting, SettingActivity.class);
		// getFile must return the given file after writing the response body into it unchanged,
		// and null for a page the backend answers with 404.
		File file = File.createTempFile("notices", ".json");
		assertEquals(file, setting.getFile(MApplication.Broadcast_URL, file.getPath()));
		assertEquals(call(MApplication.Broadcast_URL), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		assertNull(setting.getFile(MApplication.IP + "/missing.php", file.getPath()));
	}

	@Test
	public void publicPieces() {
		TeacherActivity home = home();
		// The dialog's confirm toasts the name, age and class fields joined with no separator, so
		// Tom, 12 and 3 give Tom123; cancel closes it.
		Stu_changeData_Dialog dialog = new Stu_changeData_Dialog(home);
		dialog.show();
		((TextView) dialog.findViewById(R.id.stu_change_name)).setText("Tom");
		((TextView) dialog.findViewById(R.id.stu_change_age)).setText("12");
		((TextView) dialog.findViewById(R.id.stu_change_class)).setText("3");
		dialog.findViewById(R.id.btn_set_confirm_stu).performClick();
		assertEquals("Tom123", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.btn_set_cancel_stu).performClick();
		assertFalse(dialog.isShowing());

		// These checks need no backend: the detail screen's title, a new scrolled text view
		// reporting focus, and SavedBW creating the table mybw on first open.
		assertEquals("签到内容", Robolectric.buildActivity(IsHere_DetailActivity.class).setup().get().getTitle());
		assertTrue(new ScrolledTextView(home).isFocused());
		try (Cursor c = new SavedBW(home, "any", null, 1).getReadableDatabase()
				.rawQuery("select name from sqlite_master where type='table' and name='mybw'", null)) {
			assertEquals(1, c.getCount());
		}
	}
}
