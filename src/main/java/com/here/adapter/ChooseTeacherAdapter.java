package com.here.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.here.activity.R;

import java.util.List;

/**
 * Rows of the student's teachers, one label each.
 */
public class ChooseTeacherAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> lists;

	public ChooseTeacherAdapter(Context context, List<String> lists) {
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
		ViewHolder2 holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chooseteacher_listview, parent, false);
			holder = new ViewHolder2();
			holder.view_text = (TextView) convertView.findViewById(R.id.listview_text);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder2) convertView.getTag();
		holder.view_text.setText(lists.get(position));
		return convertView;
	}
}
