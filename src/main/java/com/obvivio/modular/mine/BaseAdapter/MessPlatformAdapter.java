/*
 * Fills the rows of the platform notice list. Each row shows a notice text and its time, both read
 * as strings from a map, and rows are recycled through a Holder in the view tag.
 */
package com.obvivio.modular.mine.BaseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivio.kaishipeople.R;

import java.util.List;
import java.util.Map;

/**
 * 平台公告列表的行：公告内容和发布时间。
 */
public class MessPlatformAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Map<String, Object>> mList;
	private Context mContext;

	/**
	 * The list is kept by reference, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	public MessPlatformAdapter(Context context, List<Map<String, Object>> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// Inflation and view lookup happen only for a new row. Recycled rows read their views
			// from the tag.
			convertView = mInflater.inflate(R.layout.platform_item, null);
			holder.tv_platform_itemname = (TextView) convertView.findViewById(R.id.tv_platform_itemname);
			holder.tv_platform_itemtime = (TextView) convertView.findViewById(R.id.tv_platform_itemtime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both values must be String or null. Any other type throws ClassCastException while
		// binding.
		holder.tv_platform_itemname.setText((String) mList.get(position).get("tv_platform_itemname"));
		holder.tv_platform_itemtime.setText((String) mList.get(position).get("tv_platform_itemtime"));
		return convertView;
	}

	class Holder {
		TextView tv_platform_itemname;
		TextView tv_platform_itemtime;
	}
}
