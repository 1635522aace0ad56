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
	public Object getItem(int arg0) {
		return mList.get(arg0);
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
			contetview = mInflater.inflate(R.layout.messages_item, null);
			holder.image_mess = (ImageView) contetview.findViewById(R.id.image_mess);
			holder.tv_messages_title = (TextView) contetview.findViewById(R.id.tv_messages_title);
			contetview.setTag(holder);
		} else {
			holder = (Holder) contetview.getTag();
		}
		holder.image_mess.setImageResource((Integer) mList.get(arg0).get("image_mess"));
		holder.tv_messages_title.setText((String) mList.get(arg0).get("tv_messages_title"));
		return contetview;
	}

	class Holder {
		ImageView image_mess;
		TextView tv_messages_title;
	}
}
