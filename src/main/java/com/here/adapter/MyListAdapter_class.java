package com.here.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.here.activity.R;

import java.util.List;

import teacher.here.other.HereInfo;

/**
 * Rows of the students not yet arrived: name and student number.
 */
public class MyListAdapter_class extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HereInfo> lists;

	public MyListAdapter_class(Context context, List<HereInfo> lists) {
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
			convertView = inflater.inflate(R.layout.list_here_class_item, parent, false);
		((TextView) convertView.findViewById(R.id.nothereitem_stuname)).setText(lists.get(position).getName());
		((TextView) convertView.findViewById(R.id.nothereitem_stuid)).setText(lists.get(position).getStuid());
		return convertView;
	}
}
