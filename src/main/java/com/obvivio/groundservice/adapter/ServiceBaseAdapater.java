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
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View contentview, ViewGroup arg2) {
		Holder holder = null;
		if (contentview == null) {
			holder = new Holder();
			contentview = mInflater.inflate(R.layout.service_item, null);
			holder.iv_photo_service = (ImageView) contentview
					.findViewById(R.id.iv_photo_service);
			holder.tv_service_name = (TextView) contentview
					.findViewById(R.id.tv_service_name);
			holder.tv_service_meirong = (TextView) contentview
					.findViewById(R.id.tv_service_meirong);
			holder.tv_service_time = (TextView) contentview
					.findViewById(R.id.tv_service_time);
			contentview.setTag(holder);
		} else {
			holder = (Holder) contentview.getTag();
		}
		String ImageUrl = URL.SITE_URL + mList.get(arg0).get("iv_photo_service").toString();
		AbImageLoader mAbImageLoader = AbImageLoader.getInstance(mContext);
		mAbImageLoader.display(holder.iv_photo_service, ImageUrl, R.drawable.image_empty);
		holder.tv_service_name.setText("昵称：" + mList.get(arg0).get("tv_service_name").toString());

		holder.tv_service_meirong.setText(mList.get(arg0).get("tv_service_meirong").toString());
		holder.tv_service_time.setText("评价时间：" + mList.get(arg0).get("tv_service_time").toString());
		return contentview;
	}

	class Holder {
		ImageView iv_photo_service;
		TextView tv_service_name;
		TextView tv_service_meirong;
		TextView tv_service_time;
	}

}
