/*
 * Binds one ground_xiang_item row per map in the caller's list, showing one icon and one line of
 * text, and reuses recycled rows through a Holder kept in the view tag.
 */
package com.obvivio.groundservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.kaishipeople.R;

import java.util.List;
import java.util.Map;

public class GroundXiangQingBaseAdpater extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Map<String, Object>> mList;
	private Context mContext;

	public GroundXiangQingBaseAdpater(Context context, List<Map<String, Object>> list) {
		mContext = context;
		// Keeps the caller's list by reference, and getCount reads its size on each call.
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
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
			convertView = mInflater.inflate(R.layout.ground_xiang_item, null);
			holder.ground_repair = (ImageView) convertView.findViewById(R.id.ground_repair);
			holder.ground_install_service = (TextView) convertView
					.findViewById(R.id.ground_install_service);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The "ground_install_service" value must be a String, or the cast throws
		// ClassCastException.
		holder.ground_install_service.setText((String) mList.get(position).get("ground_install_service"));
		// "ground_repair" holds a drawable resource id rather than an address; a missing value
		// unboxes null and throws NullPointerException.
		holder.ground_repair.setImageResource((Integer) mList.get(position).get("ground_repair"));
		return convertView;
	}

	class Holder {
		ImageView ground_repair;
		TextView ground_install_service;
	}
}
