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
			contetview = mInflater.inflate(R.layout.ground_xiang_item, null);
			holder.ground_repair = (ImageView) contetview.findViewById(R.id.ground_repair);
			holder.ground_install_service = (TextView) contetview
					.findViewById(R.id.ground_install_service);
			contetview.setTag(holder);
		} else {
			holder = (Holder) contetview.getTag();
		}
		holder.ground_install_service.setText((String) mList.get(arg0).get("ground_install_service"));
		holder.ground_repair.setImageResource((Integer) mList.get(arg0).get("ground_repair"));
		return contetview;
	}

	class Holder {
		ImageView ground_repair;
		TextView ground_install_service;
	}
}
