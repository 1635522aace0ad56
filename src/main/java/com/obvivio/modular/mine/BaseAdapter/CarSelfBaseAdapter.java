/*
 * Feeds a grid of fault names. Each cell shows the tv_chuanzhen string of its map, and inflated
 * cells are reused through a Holder kept in the view tag.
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
 * 故障类型的格子（车辆故障）：每格一个故障名称。
 */
public class CarSelfBaseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Map<String, Object>> mList;
	private Context mContext;

	/**
	 * The list is held by reference, so the grid follows the caller's list after
	 * notifyDataSetChanged.
	 */
	public CarSelfBaseAdapter(Context context, List<Map<String, Object>> list) {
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
		// Only a cell with no recycled view is inflated and given a Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.car_self_gridview_item, null);
			holder.tv_chuanzhen = (TextView) convertView.findViewById(R.id.tv_chuanzhen);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The value must be a String or null. Any other type throws ClassCastException while
		// binding.
		holder.tv_chuanzhen.setText((String) mList.get(position).get("tv_chuanzhen"));
		return convertView;
	}

	class Holder {
		TextView tv_chuanzhen;
	}
}
