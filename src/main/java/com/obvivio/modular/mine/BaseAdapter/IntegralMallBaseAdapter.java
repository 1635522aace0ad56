/*
 * Fills the points-mall grid from maps. Each cell binds a picture URL and three text values, and
 * cells are recycled through a Holder in the view tag.
 */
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

	/**
	 * The list is kept by reference, so the caller's later edits appear after
	 * notifyDataSetChanged.
	 */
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
			// Inflating against the parent without attaching keeps the item root's layout
			// parameters inside the grid.
			convertView = mInflater.inflate(R.layout.integra_gridview_item, parent, false);
			holder.integral_image = (ImageView) convertView.findViewById(R.id.integral_image);
			holder.tv_integral_item = (TextView) convertView.findViewById(R.id.tv_integral_item);
			holder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
			holder.tv_integra_more = (TextView) convertView.findViewById(R.id.tv_integra_more);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Map<String, Object> map = mList.get(position);
		// The URL is used exactly as stored under integral_image, with image_empty passed as the
		// default image.
		AbImageLoader.getInstance(mContext).display(holder.integral_image, (String) map.get("integral_image"),
				R.drawable.image_empty);
		// All three text values must be String or null, or the cast throws ClassCastException
		// while binding.
		holder.tv_integral_item.setText((String) map.get("tv_integral_item"));
		holder.tv_jifen.setText((String) map.get("tv_jifen"));
		holder.tv_integra_more.setText((String) map.get("tv_integra_more"));
		return convertView;
	}

	class Holder {
		ImageView integral_image;
		TextView tv_integral_item, tv_jifen, tv_integra_more;
	}
}
