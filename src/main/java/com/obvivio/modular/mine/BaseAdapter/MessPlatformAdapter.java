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
			contetview = mInflater.inflate(R.layout.platform_item, null);
			holder.tv_platform_itemname = (TextView) contetview.findViewById(R.id.tv_platform_itemname);
			holder.tv_platform_itemtime = (TextView) contetview.findViewById(R.id.tv_platform_itemtime);
			contetview.setTag(holder);
		} else {
			holder = (Holder) contetview.getTag();
		}
		holder.tv_platform_itemname.setText((String) mList.get(arg0).get("tv_platform_itemname"));
		holder.tv_platform_itemtime.setText((String) mList.get(arg0).get("tv_platform_itemtime"));
		return contetview;
	}

	class Holder {
		TextView tv_platform_itemname;
		TextView tv_platform_itemtime;
	}
}
