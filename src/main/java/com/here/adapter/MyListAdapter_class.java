/*
 * Shows each HereInfo as a list_here_class_item row holding name and student id. A recycled row is
 * reused, and both fields are overwritten on every call.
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

import teacher.here.other.HereInfo;

/**
 * Rows of the students not yet arrived: name and student number.
 */
public class MyListAdapter_class extends ArrayAdapter<HereInfo> {

	public MyListAdapter_class(Context context, List<HereInfo> lists) {
		super(context, R.layout.list_here_class_item, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when there is no row to recycle.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_here_class_item, parent, false);
		((TextView) convertView.findViewById(R.id.nothereitem_stuname)).setText(getItem(position).getName());
		((TextView) convertView.findViewById(R.id.nothereitem_stuid)).setText(getItem(position).getStuid());
		return convertView;
	}
}
