/*
 * Drives the shopping cart list. Check states are kept by position in a static map, and the plus
 * and minus buttons write the new quantity to the shoppgoods table through ShoppGoodsDAo. total
 * sums price × quantity over the checked rows, then sends the sum as message 10 and the
 * all-checked flag as message 11 to the caller's handler. Construction, every check click and
 * every notifyDataSetChanged call total again. Each constructor replaces the static map, so
 * getIsSelected returns the latest adapter's states.
 */
package com.obvivio.modular.mine.BaseAdapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.obvivio.app.MyApplication;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.sql.ShoppGoodsDAo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车列表：选中、加、减数量，并把选中商品的总价（what=10）和是否全选（what=11）报给购物车
 */
public class MyShoppingBaseAdapter extends BaseAdapter {

	/** 每一行是否选中，按行号 */
	private static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private List<Map<String, Object>> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private Handler handler;
	/**
	 * Opened and closed around each quantity update in number.
	 */
	ShoppGoodsDAo dao;// 购物车数据库

	public MyShoppingBaseAdapter(Context context, List<Map<String, Object>> list,
			Handler handler) {
		mContext = context;
		mList = list;
		this.handler = handler;
		mInflater = LayoutInflater.from(mContext);
		dao = new ShoppGoodsDAo(context);
		// 新的列表全部不选
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
		// Sends the starting values at once. For example, two unchecked rows give total 0.0 and
		// all false.
		total();
	}

	/**
	 * Callers can change states through this map, then call notifyDataSetChanged so the new total
	 * is sent.
	 */
	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		total();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.my_shopping_item, parent, false);
			holder.check_choise = (CheckBox) convertView.findViewById(R.id.check_choise);
			holder.image_tu = (ImageView) convertView.findViewById(R.id.image_tu);
			holder.tv_shopping_title = (TextView) convertView.findViewById(R.id.tv_shopping_title);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_type_1 = (TextView) convertView.findViewById(R.id.tv_type_1);
			holder.tv_shopping_price = (TextView) convertView.findViewById(R.id.tv_shopping_price);
			holder.shopp_jian = (ImageView) convertView.findViewById(R.id.shopp_jian);
			holder.tv_shopp_kuang = (TextView) convertView.findViewById(R.id.tv_shopp_kuang);
			holder.shopp_jia = (ImageView) convertView.findViewById(R.id.shopp_jia);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Map<String, Object> map = mList.get(position);
		AbImageLoader.getInstance(mContext).display(holder.image_tu,
				(String) map.get("image_tu"), R.drawable.image_empty);
		holder.tv_shopping_title.setText((String) map.get("tv_shopping_title"));
		holder.tv_type.setText((String) map.get("tv_type"));
		holder.tv_type_1.setText((String) map.get("tv_type_1"));
		holder.tv_shopping_price.setText("￥" + map.get("tv_shopping_price"));
		holder.tv_shopp_kuang.setText((String) map.get("tv_shopp_kuang"));
		holder.shopp_jia.setImageResource((Integer) map.get("image_jia"));
		holder.shopp_jian.setImageResource((Integer) map.get("image_jian"));
		holder.tv_shopp_kuang.setBackgroundResource((Integer) map.get("image_kuang"));
		// Restores the stored state on recycled rows. Without it, a reused check box would show
		// the previous row's state.
		holder.check_choise.setChecked(isSelected.get(position));
		// A click listener is used, and setChecked during binding does not fire it, so binding
		// never changes isSelected.
		holder.check_choise.setOnClickListener(new View.OnClickListener() {// 选中

			@Override
			public void onClick(View v) {
				isSelected.put(position, ((CheckBox) v).isChecked());
				total();
			}
		});
		holder.shopp_jia.setOnClickListener(new View.OnClickListener() {// 数量+1

			@Override
			public void onClick(View v) {
				// The quantity text must parse as an int, or NumberFormatException is thrown.
				number(map, Integer.parseInt((String) map.get("tv_shopp_kuang")) + 1);
			}
		});
		holder.shopp_jian.setOnClickListener(new View.OnClickListener() {// 数量-1，最少为1

			@Override
			public void onClick(View v) {
				// Example: a quantity of "1" gives 0, which is clamped back to 1, so the database
				// is still written and the list refreshed.
				int n = Integer.parseInt((String) map.get("tv_shopp_kuang")) - 1;
				number(map, n < 1 ? 1 : n);
			}
		});
		return convertView;
	}

	/** 修改一行的数量，存入数据库 */
	private void number(Map<String, Object> map, int number) {
		// The map is updated first, so the rebind and total triggered below already see the new
		// count.
		map.put("tv_shopp_kuang", number + "");
		dao.startReadableDatabase();
		// Only the row matching this goods id and the current MyApplication.userid is updated.
		dao.execSql("update shoppgoods set number=? where Goodsid=? and userid=?",
				new String[] { number + "", map.get("tv_shopping_goodsid").toString(),
						MyApplication.userid });
		dao.closeDatabase();
		// This refresh goes through the override, so it rebinds the rows and resends both
		// messages.
		notifyDataSetChanged();
	}

	/** 选中商品的总价（单价×数量）和是否全选，发给购物车 */
	private void total() {
		float total = 0;
		// all starts true only when there are rows, so an empty cart reports false.
		boolean all = mList.size() > 0;
		for (int i = 0; i < mList.size(); i++) {
			// Example: checked rows priced "12.5"×"2" and "3"×"1" give 25.0 + 3.0 = 28.0. Any
			// unchecked row sets all to false.
			if (isSelected.get(i)) {
				total += Float.parseFloat((String) mList.get(i).get("tv_shopping_price"))
						* Integer.parseInt((String) mList.get(i).get("tv_shopp_kuang"));
			} else {
				all = false;
			}
		}
		// The Float total and the Boolean flag travel as msg.obj with what 10 and 11.
		handler.obtainMessage(10, total).sendToTarget();
		handler.obtainMessage(11, all).sendToTarget();
	}

	class Holder {
		CheckBox check_choise;// 选中
		ImageView image_tu;// 商品图片
		TextView tv_shopping_title;// 商品名称
		TextView tv_type;// 商品编号
		TextView tv_type_1;// 商品件号
		TextView tv_shopping_price;// 单价
		ImageView shopp_jian;// 减
		TextView tv_shopp_kuang;// 数量
		ImageView shopp_jia;// 加
	}
}
