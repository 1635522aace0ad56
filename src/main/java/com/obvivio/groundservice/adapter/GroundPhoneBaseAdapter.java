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
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View contetview, ViewGroup arg2) {
		Holder holder = null;
		if (contetview == null) {
			holder = new Holder();
			contetview = mInflater.inflate(R.layout.ground_phone_item, null);
			holder.phone_ground_it = (TextView) contetview.findViewById(R.id.phone_ground_it);
			contetview.setTag(holder);
		} else {
			holder = (Holder) contetview.getTag();
		}
		holder.phone_ground_it.setText((String) mList.get(arg0).get("phone_ground_it"));
		return contetview;
	}

	class Holder {
		TextView phone_ground_it;
	}
}
