/*
 * Fills the rows of the personal message list. Each row shows an icon given as a drawable id and a
 * text, and rows are recycled through a Holder kept in the view tag.
 */
package com.obvivio.modular.mine.BaseAdapter;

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

/**
 * 个人消息列表的行：图标和消息内容。
 */
public class MessPersonAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Map<String, Object>> mList;
	private Context mContext;

	/**
	 * The list is kept by reference, so the caller's changes appear after notifyDataSetChanged.
	 */
	public MessPersonAdapter(Context context, List<Map<String, Object>> list) {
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
			// A new row and Holder are made only when no recycled view is passed in.
			convertView = mInflater.inflate(R.layout.messages_item, null);
			holder.image_mess = (ImageView) convertView.findViewById(R.id.image_mess);
			holder.tv_messages_title = (TextView) convertView.findViewById(R.id.tv_messages_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// image_mess must be an Integer resource id. A missing value fails on unboxing with
		// NullPointerException, and another type throws ClassCastException.
		holder.image_mess.setImageResource((Integer) mList.get(position).get("image_mess"));
		// The text must be a String or null.
		holder.tv_messages_title.setText((String) mList.get(position).get("tv_messages_title"));
		return convertView;
	}

	class Holder {
		ImageView image_mess;
		TextView tv_messages_title;
	}
}
