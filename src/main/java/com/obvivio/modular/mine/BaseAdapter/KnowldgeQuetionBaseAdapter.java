/*
 * Fills the rows of a knowledge category's questions from maps. Each row shows a title, a content
 * text and a picture from a URL, and rows are recycled through a Holder in the view tag.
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
 * Rows of the questions of a knowledge category: picture, title and content.
 */
public class KnowldgeQuetionBaseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Map<String, Object>> mList;
	private Context mContext;

	/**
	 * The list is kept by reference, so additions by the caller show after notifyDataSetChanged.
	 */
	public KnowldgeQuetionBaseAdapter(Context context, List<Map<String, Object>> list) {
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
			// Inflated with a null parent, so the item root's layout parameters are not taken from
			// the list.
			convertView = mInflater.inflate(R.layout.konwldge_quetion_item, null);
			holder.image_quetion_tu = (ImageView) convertView.findViewById(R.id.image_quetion_tu);
			holder.tv_quetion_title = (TextView) convertView.findViewById(R.id.tv_quetion_title);
			holder.tv_quetion_contect = (TextView) convertView.findViewById(R.id.tv_quetion_contect);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Map<String, Object> map = mList.get(position);
		// Title and content must be String or null, or the cast throws ClassCastException.
		holder.tv_quetion_title.setText((String) map.get("tv_quetion_title"));
		holder.tv_quetion_contect.setText((String) map.get("tv_quetion_contect"));
		// The picture URL is used as stored under image_quetion_tu, with image_empty passed as the
		// default image.
		AbImageLoader.getInstance(mContext).display(holder.image_quetion_tu, (String) map.get("image_quetion_tu"),
				R.drawable.image_empty);
		return convertView;
	}

	class Holder {
		ImageView image_quetion_tu;
		TextView tv_quetion_title, tv_quetion_contect;
	}
}
