/*
 * Turns each 三包 application map into a row: number, goods name, service station from remark,
 * phone, application time and a goods picture. The picture URL is a fixed server prefix plus
 * goodsurl. Rows are recycled through a Holder kept in the view's tag. One listener per bind goes
 * on both the 查看 button and the whole row, so either starts ThreeExamine with that row's fields.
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
import com.obvivio.modular.mine.activity.ThreeExamine;

import java.util.List;
import java.util.Map;

/**
 * 三包记录列表（审核中、已通过、未通过）：每个申请一行，查看（或点这一行）打开ThreeExamine
 */
public class AuditBaseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Map<String, Object>> mList;
	private Context mContext;

	/**
	 * The list is kept as given, so changes the caller makes to it show after
	 * notifyDataSetChanged.
	 */
	public AuditBaseAdapter(Context context, List<Map<String, Object>> list) {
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
			// A Holder is built only for a freshly inflated row. Recycled rows reuse the one
			// stored in the tag.
			convertView = mInflater.inflate(R.layout.sanbao_item, null);
			holder.tv_bianhao = (TextView) convertView.findViewById(R.id.tv_bianhao);
			holder.image_sanbao = (ImageView) convertView.findViewById(R.id.image_sanbao);
			holder.tv_fuwu = (TextView) convertView.findViewById(R.id.tv_fuwu);
			holder.tv_xiangqing = (TextView) convertView.findViewById(R.id.tv_xiangqing);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_goumai = (TextView) convertView.findViewById(R.id.tv_goumai);
			holder.bt_select = (Button) convertView.findViewById(R.id.bt_select);
			// Set once at inflation, since every row shows the same label.
			holder.bt_select.setText("查看");
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Final so the listener below captures this position's map. A recycled row gets a new
		// listener on each bind.
		final Map<String, Object> map = mList.get(position);
		holder.tv_bianhao.setText("编号:" + map.get("orderNo"));
		holder.tv_fuwu.setText((String) map.get("goodsName"));
		holder.tv_xiangqing.setText("服务站：" + map.get("remark"));
		holder.tv_phone.setText("联系电话：" + map.get("phone"));
		holder.tv_goumai.setText("申请时间：" + map.get("titime"));
		AbImageLoader.getInstance(mContext).display(holder.image_sanbao,
				"http://www.shop-server.example/" + map.get("goodsurl"), R.drawable.image_empty);
		View.OnClickListener examine = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ThreeExamine.class);
				Bundle bundle = new Bundle();
				// Each cast runs only on click. A value of another type in the map throws
				// ClassCastException then, while a missing key passes null.
				bundle.putSerializable("orderId", (String) map.get("orderId"));
				// the fragments keep the goods id as goodsId; ThreeExamine reads goodsid
				bundle.putSerializable("goodsid", (String) map.get("goodsId"));
				// shu must be boxed as an Integer in the map, unlike the string fields.
				bundle.putSerializable("shu", (Integer) map.get("shu"));
				bundle.putSerializable("address", (String) map.get("address"));
				bundle.putSerializable("phone", (String) map.get("phone"));
				bundle.putSerializable("remark", (String) map.get("remark"));
				bundle.putSerializable("content", (String) map.get("content"));
				bundle.putSerializable("photo", (String) map.get("photo"));
				intent.putExtras(bundle);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		};
		holder.bt_select.setOnClickListener(examine);
		convertView.setOnClickListener(examine);
		return convertView;
	}

	class Holder {
		TextView tv_bianhao, tv_fuwu, tv_xiangqing, tv_phone, tv_goumai;
		ImageView image_sanbao;
		Button bt_select;
	}
}
