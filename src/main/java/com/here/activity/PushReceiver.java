package com.here.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's receiver for the push service: a received notice goes on to the home screen in front,
 * an opened notification shows the notice in full.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			if (StuMainActivity.isForeground || TeacherActivity.isForeground) {
				Intent msgIntent = new Intent(StuMainActivity.MESSAGE_RECEIVED_ACTION);
				msgIntent.putExtra(StuMainActivity.KEY_EXTRAS, intent.getExtras());
				context.sendBroadcast(msgIntent);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent detail = new Intent(context, BroadCastDetailActivity.class);
			detail.putExtras(intent.getExtras());
			detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(detail);
		}
	}
}
