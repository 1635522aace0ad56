/*
 * Adapter that shows one phone text per row, read from the "phone_ground_it" key of each map in
 * the list. Row views are reused through a holder kept in each view's tag.
 */
package com.obvivio.groundservice.adapter;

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
 * 服务站电话列表（拨号由GroundXiangQing的列表点击处理）
 */
public class GroundPhoneBaseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Map<String, Object>> mList;
	private Context mContext;

	public GroundPhoneBaseAdapter(Context context, List<Map<String, Object>> list) {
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
		// Returns the position itself, not the map, so row data has to be read from mList by
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The holder is made only for a new row and kept in its tag, so recycled rows skip the
		// findViewById lookup.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.ground_phone_item, null);
			holder.phone_ground_it = (TextView) convertView.findViewById(R.id.phone_ground_it);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The value is cast to String, so anything else stored under that key throws a
		// ClassCastException here.
		holder.phone_ground_it.setText((String) mList.get(position).get("phone_ground_it"));
		return convertView;
	}

	class Holder {
		TextView phone_ground_it;
	}
}
