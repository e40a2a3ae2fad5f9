/*
 * Holds app-wide configuration and shared state. Static server endpoint strings, many built from a
 * shared base address, sit beside shared static lists and event fields and a per-instance
 * preferences store with its editor, which activities reach by casting getApplication(). On start
 * it turns on JPush logging, initializes JPush and then stops its push service. It then opens the
 * private preferences file and, when no device identifier is stored yet, puts the telephony device
 * id into the editor.
 */
package com.here.Data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

public class MApplication extends Application {

    public static String URL_NOTE = "http://attendance.example/here/note.php";
	public static String URL_SHOWNOTE = "http://attendance.example/here/shownote.php";
	public static String URL_STATUS = "http://attendance.example/here/status.php";
	public static String URL_GetEventId = "http://attendance.example/here/geteventid.php";
	public static String URL_CreateEvent = "http://attendance.example/here/createevent.php";
	public static String PASSWORD="YOUR_PASSWORD";
	public static String CourseName;
	public static String EventId="";
	public static String URL_GETCLASS="http://attendance.example/here/getclass.php";
	public static String EVENT_ID;
	public static List<String> listbw=new ArrayList<String>();
	public static List<String> myid=new ArrayList<String>();
	public static String IP="http://attendance.example/here";
	/**
	 * Static initializers run in text order, so these strings take IP's value as declared above
	 * them; reassigning IP later does not change them.
	 */
	public static String URL_SEND2TEACHER=IP+"/sendmem2tea.php";
	public static String URL_GETMYTEA=IP+"/getmyteacher.php";
	/**
	 * Set in onCreate; the password and attendance screens read the stored "username" key from it.
	 */
	public SharedPreferences savedData;	//因为这是Application所以要在Application中 定义全局变量
	public Editor DataEditor;
	public static String LOG_URL_S2=IP+"/x_login.php";
	public static String STATUS_URL = IP+"/status.php";
	public static String SHOWNOTE_URL = IP+"/shownote.php";
	public static String LOG_URL_S=IP+"/s_login.php";
    public static String LOG_URL_T=IP+"/t_login.php";
	public int port = 2345;
	public static final String URL_CHANGEPW=IP+"/change_pw.php";
	public static final String ReturncodeURL=IP+"/dao.php";
	public static final String Broadcast_URL=IP+"/shownote.php?board=yes";
	public static final String GETEVENTID_URL=IP+"/geteventid.php";

	//保存用户数据的偏好设置文件名
	public static String DataBaseName="userinfo";
    @Override																				
    public void onCreate() {			  
        super.onCreate();
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
        JPushInterface.stopPush(this);		// 停止推送服务
        // Opened before the device id check below, which reads it.
        savedData=getSharedPreferences(DataBaseName, MODE_PRIVATE);
		DataEditor=savedData.edit();
		// The default "0" marks an absent key, so the telephony id is fetched only while no
		// DeviceID is stored.
		if(savedData.getString("DeviceID", "0").equals("0"))
		{
			TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			DataEditor.putString("DeviceID",tm.getDeviceId());
		}
    }
}
