/*
 * An ArrayAdapter of strings that shows each label in the listview_text of
 * item_chooseteacher_listview. Recycled rows keep a ViewHolder2 as their tag, so the TextView
 * lookup happens once per inflated row.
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

/**
 * Rows of the student's teachers, one label each.
 */
public class ChooseTeacherAdapter extends ArrayAdapter<String> {

	public ChooseTeacherAdapter(Context context, List<String> lists) {
		super(context, R.layout.item_chooseteacher_listview, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		// A null convertView means there is no row to recycle, so one is inflated and tagged.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chooseteacher_listview, parent, false);
			holder = new ViewHolder2();
			holder.view_text = (TextView) convertView.findViewById(R.id.listview_text);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder2) convertView.getTag();
		holder.view_text.setText(getItem(position));
		return convertView;
	}
}
