/*
 * Shows each TeaMsg as a msg_item row with the sender's name, the text and the date in three
 * TextViews. A recycled row is reused, but its views are looked up again on every call.
 */
package com.here.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.here.activity.R;

import java.util.List;

import teacher.here.other.TeaMsg;

/**
 * Rows of the messages students sent: sender, text and date.
 */
public class MsgAdapter extends ArrayAdapter<TeaMsg> {

	public MsgAdapter(Context context, List<TeaMsg> lists) {
		super(context, R.layout.msg_item, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.msg_item, parent, false);
		// All three fields are set on every call, so a reused row never keeps the previous
		// message.
		TeaMsg msg = getItem(position);
		((TextView) convertView.findViewById(R.id.msg_stuname)).setText(msg.getName());
		((TextView) convertView.findViewById(R.id.msg_content)).setText(msg.getContext());
		((TextView) convertView.findViewById(R.id.msg_date)).setText(msg.getDatetime());
		return convertView;
	}
}
