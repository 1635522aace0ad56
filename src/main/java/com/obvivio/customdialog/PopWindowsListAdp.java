/*
 * Adapter that turns a list of strings into text rows, colors the row at the chosen position red
 * and every other row black. setWhere only stores the position and does not refresh the list, so
 * the new color shows the next time the rows are drawn.
 */
package com.obvivio.customdialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivio.kaishipeople.R;

import java.util.List;

/**
 * Rows of the popup list: one string each, the row set with setWhere marked.
 */
public class PopWindowsListAdp extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * -1 matches no position, so until setWhere is called every row is black.
	 */
	private int where = -1;

	public PopWindowsListAdp(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setWhere(int where) {
		this.where = where;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row comes back with the color it had before. The color is therefore set in
		// both cases below, so a reused red row does not stay red.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popwindows_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.popwindows_item_tv);
		tv.setText(list.get(position));
		tv.setTextColor(position == where ? Color.RED : Color.BLACK);
		return convertView;
	}
}
