/*
 * Binds a caller-owned list of review maps to commevat_item rows, showing title, content and time
 * from the keys tv_shangpin, tv_shangpin_content and tv_shangpin_data. The adapter reads the list
 * by reference in getCount and getView, so the caller must call notifyDataSetChanged after
 * changing it.
 */
package com.obvivio.shoppingmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivio.kaishipeople.R;

import java.util.List;
import java.util.Map;

//评价
public class CommodityEvaluationBaseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Map<String, Object>> mList;
	private Context mContext;

	public CommodityEvaluationBaseAdapter(Context context,
			List<Map<String, Object>> list) {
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
		// Returns the position itself, not the row map, so callers wanting the data must index the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {

		TextView tv_shangpin;// 评论标题
		TextView tv_shangpin_content;// 评论内容
		TextView tv_shangpin_data;// 评论时间

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its three views are cached in a Holder tag once; recycled rows
		// reuse that tag and skip the findViewById calls.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.commevat_item, null);
			holder.tv_shangpin = (TextView) convertView
					.findViewById(R.id.tv_shangpin);
			holder.tv_shangpin_content = (TextView) convertView
					.findViewById(R.id.tv_shangpin_content);
			holder.tv_shangpin_data = (TextView) convertView
					.findViewById(R.id.tv_shangpin_data);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The casts need String values: a non-String value under these keys throws
		// ClassCastException, and a missing key sets null text.
		holder.tv_shangpin.setText((String) mList.get(position).get(
				"tv_shangpin"));// 评论标题
		holder.tv_shangpin_content.setText((String) mList.get(position).get(
				"tv_shangpin_content"));// 评论内容
		holder.tv_shangpin_data.setText((String) mList.get(position).get(
				"tv_shangpin_data"));// 评论时间

		return convertView;
	}
}
