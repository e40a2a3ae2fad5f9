package com.here.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.here.activity.R;

import java.util.List;

import teacher.here.other.TeaMsg;

/**
 * Rows of the messages students sent: sender, text and date.
 */
public class MsgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<TeaMsg> lists;

	public MsgAdapter(Context context, List<TeaMsg> lists) {
		this.inflater = LayoutInflater.from(context);
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.msg_item, parent, false);
		TeaMsg msg = lists.get(position);
		((TextView) convertView.findViewById(R.id.msg_stuname)).setText(msg.getName());
		((TextView) convertView.findViewById(R.id.msg_content)).setText(msg.getContext());
		((TextView) convertView.findViewById(R.id.msg_date)).setText(msg.getDatetime());
		return convertView;
	}
}
