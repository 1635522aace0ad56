/*
 * Fills one list row per three-guarantee item from a map: the texts and a picture go to the row's
 * views, and the Integer under "tian" decides whether the row can still be applied for. A live row
 * gets one click listener, shared by its button and the row itself, that opens Three_details with
 * the item's "orderId" and "goodsid". An expired row has its button disabled and both listeners
 * cleared.
 */
package com.obvivio.modular.mine.BaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.activity.Three_details;

import java.util.List;
import java.util.Map;

/**
 * 我的三包列表：每件三包商品一行，申请（或点这一行）打开Three_details；过了三包期的不能再申请
 */
public class SanBaoBaseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Each row is keyed by the view names ("tv_bianhao" through "image_sanbao") plus "tian",
	 * "orderId" and "goodsid". The list is held by reference, not copied.
	 */
	List<Map<String, Object>> mList;
	private Context mContext;

	public SanBaoBaseAdapter(Context context, List<Map<String, Object>> list) {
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
			convertView = mInflater.inflate(R.layout.sanbao_item, null);
			holder.tv_bianhao = (TextView) convertView.findViewById(R.id.tv_bianhao);
			holder.image_sanbao = (ImageView) convertView.findViewById(R.id.image_sanbao);
			holder.tv_fuwu = (TextView) convertView.findViewById(R.id.tv_fuwu);
			holder.tv_xiangqing = (TextView) convertView.findViewById(R.id.tv_xiangqing);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_goumai = (TextView) convertView.findViewById(R.id.tv_goumai);
			holder.bt_select = (Button) convertView.findViewById(R.id.bt_select);
			// The holder rides on the row's tag, so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Map<String, Object> map = mList.get(position);
		holder.tv_bianhao.setText((String) map.get("tv_bianhao"));
		holder.tv_fuwu.setText((String) map.get("tv_fuwu"));
		holder.tv_xiangqing.setText((String) map.get("tv_xiangqing"));
		holder.tv_phone.setText((String) map.get("tv_phone"));
		holder.tv_goumai.setText((String) map.get("tv_goumai"));
		AbImageLoader.getInstance(mContext).display(holder.image_sanbao, (String) map.get("image_sanbao"),
				R.drawable.image_empty);
		// The value must be an Integer, because a missing key fails on unboxing. Example: tian 5
		// gives an enabled "申请" button, while tian 0 or below gives a disabled "已过期" one.
		boolean valid = (Integer) map.get("tian") > 0;
		holder.bt_select.setEnabled(valid);
		holder.bt_select.setText(valid ? "申请" : "已过期");
		// The listener is set on every bind, null included, so a recycled row never keeps the
		// listener of the item it showed before.
		View.OnClickListener apply = valid ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Three_details.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderId", (String) map.get("orderId"));
				bundle.putSerializable("goodsid", (String) map.get("goodsid"));
				intent.putExtras(bundle);
				// This flag is needed because mContext need not be an Activity, and starting an
				// activity from any other context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		} : null;
		holder.bt_select.setOnClickListener(apply);
		convertView.setOnClickListener(apply);
		return convertView;
	}

	class Holder {
		TextView tv_bianhao, tv_fuwu, tv_xiangqing, tv_phone, tv_goumai;
		ImageView image_sanbao;
		Button bt_select;
	}
}
