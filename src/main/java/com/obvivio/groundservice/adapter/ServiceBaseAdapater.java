/*
 * Shows one review per map in the caller's list: reviewer picture, nickname, review text and
 * review time, laid out from service_item. Rows are recycled through a Holder kept in the view
 * tag. The picture address is built from URL.SITE_URL plus the relative path stored in each row,
 * and AbImageLoader loads it into the row's ImageView.
 */
package com.obvivio.groundservice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;

import java.util.List;
import java.util.Map;

public class ServiceBaseAdapater extends BaseAdapter {
	private LayoutInflater mInflater;
	List<Map<String, Object>> mList;
	private Context mContext;
	AbImageLoader abImageLoader;
	Bitmap bmp;

	public ServiceBaseAdapater(Context context, List<Map<String, Object>> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
		abImageLoader = AbImageLoader.getInstance(mContext);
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
			convertView = mInflater.inflate(R.layout.service_item, null);
			holder.iv_photo_service = (ImageView) convertView
					.findViewById(R.id.iv_photo_service);
			holder.tv_service_name = (TextView) convertView
					.findViewById(R.id.tv_service_name);
			holder.tv_service_meirong = (TextView) convertView
					.findViewById(R.id.tv_service_meirong);
			holder.tv_service_time = (TextView) convertView
					.findViewById(R.id.tv_service_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Joins the site root with the row's path, so "upload/a.jpg" becomes SITE_URL followed by
		// "upload/a.jpg"; a missing key makes toString throw NullPointerException, as it does for
		// the text fields below.
		String imageUrl = URL.SITE_URL + mList.get(position).get("iv_photo_service").toString();
		AbImageLoader mAbImageLoader = AbImageLoader.getInstance(mContext);
		// Passes the image_empty drawable id to the loader along with the view and the built
		// address.
		mAbImageLoader.display(holder.iv_photo_service, imageUrl, R.drawable.image_empty);
		// Prefixes the value with the label "昵称：" (nickname); toString lets non-String values such
		// as numbers be shown.
		holder.tv_service_name.setText("昵称：" + mList.get(position).get("tv_service_name").toString());

		holder.tv_service_meirong.setText(mList.get(position).get("tv_service_meirong").toString());
		// Prefixes the stored time text with "评价时间：" (review time) and shows it as received,
		// without parsing it as a date.
		holder.tv_service_time.setText("评价时间：" + mList.get(position).get("tv_service_time").toString());
		return convertView;
	}

	class Holder {
		ImageView iv_photo_service;
		TextView tv_service_name;
		TextView tv_service_meirong;
		TextView tv_service_time;
	}

}
