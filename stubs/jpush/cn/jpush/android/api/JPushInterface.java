package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push service's client library, which no registry serves. The push service is a
 * server and is not rebuilt: these calls do nothing but keep the silence window asked for, and the
 * intent names are those the service uses to reach the app's own receiver.
 */
public class JPushInterface {
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	/** The silence window last asked for: start hour, start minute, end hour, end minute. */
	public static int[] silenceTime;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void clearAllNotifications(Context context) {
	}

	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		silenceTime = new int[] { startHour, startMinute, endHour, endMinute };
	}
}
