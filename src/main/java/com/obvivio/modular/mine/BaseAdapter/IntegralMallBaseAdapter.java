package com.obvivio.modular.mine.BaseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.obvivio.kaishipeople.R;

import java.util.List;
import java.util.Map;

/**
 * 积分商城的格子：商品图片、名称、所需积分、更多
 */
public class IntegralMallBaseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Map<String, Object>> mList;
	private Context mContext;

	public IntegralMallBaseAdapter(Context context, List<Map<String, Object>> list) {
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
			contetview = mInflater.inflate(R.layout.integra_gridview_item, arg2, false);
			holder.integral_image = (ImageView) contetview.findViewById(R.id.integral_image);
			holder.tv_integral_item = (TextView) contetview.findViewById(R.id.tv_integral_item);
			holder.tv_jifen = (TextView) contetview.findViewById(R.id.tv_jifen);
			holder.tv_integra_more = (TextView) contetview.findViewById(R.id.tv_integra_more);
			contetview.setTag(holder);
		} else {
			holder = (Holder) contetview.getTag();
		}
		Map<String, Object> map = mList.get(arg0);
		AbImageLoader.getInstance(mContext).display(holder.integral_image, (String) map.get("integral_image"),
				R.drawable.image_empty);
		holder.tv_integral_item.setText((String) map.get("tv_integral_item"));
		holder.tv_jifen.setText((String) map.get("tv_jifen"));
		holder.tv_integra_more.setText((String) map.get("tv_integra_more"));
		return contetview;
	}

	class Holder {
		ImageView integral_image;
		TextView tv_integral_item, tv_jifen, tv_integra_more;
	}
}
