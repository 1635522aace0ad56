/*
 * Shows each order as header texts, one nested row per goods in list1, and two buttons labelled
 * from bt_quxiao and bt_fukuan. The second button's label chooses its action: 付款 calls
 * PayService.pay, 确认收货 posts URL.confirmOrder through action, and 安装评价 opens Goods_evaluation. Any
 * other label does nothing on click. A successful payment or action removes the order's map from
 * the shared list and refreshes, so the order disappears from this list.
 */
package com.obvivio.modular.mine.BaseAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.activity.Goods_evaluation;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pay.PayService;

/**
 * 我的订单列表：订单编号、商品、地址、合计，按钮 取消订单 / 付款 / 确认收货 / 安装评价（"123" 为不显示）
 */
public class MyOrderBaseAdapter extends BaseAdapter {

	private List<Map<String, Object>> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public MyOrderBaseAdapter(Context context, List<Map<String, Object>> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no Holder, so findViewById runs for every view on each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_order_item, parent, false);
		}
		final Map<String, Object> map = mList.get(position);
		// list1 must be a List of maps. A missing list1 throws NullPointerException in the loop
		// below.
		final List<Map<String, Object>> goods = (List<Map<String, Object>>) map.get("list1");
		((TextView) convertView.findViewById(R.id.tv_order_title)).setText((String) map.get("tv_order_title"));
		((TextView) convertView.findViewById(R.id.tv_order_address)).setText((String) map.get("tv_order_address"));
		((TextView) convertView.findViewById(R.id.tv_order_sum)).setText((String) map.get("tv_order_sum"));
		((TextView) convertView.findViewById(R.id.tv_orderprice)).setText((String) map.get("tv_orderprice"));
		// 订单里的商品
		LinearLayout list_inner = (LinearLayout) convertView.findViewById(R.id.list_inner);
		// A recycled row still holds the previous order's goods. Without clearing them, the goods
		// rows would pile up.
		list_inner.removeAllViews();
		for (Map<String, Object> g : goods) {
			// Attach is false, so addView below adds each goods row exactly once.
			View row = mInflater.inflate(R.layout.listview_order_item_1, list_inner, false);
			((TextView) row.findViewById(R.id.tv_order_text1)).setText((String) g.get("tv_order_text1"));
			((TextView) row.findViewById(R.id.tv_order_price)).setText(String.valueOf(g.get("tv_order_price")));
			((TextView) row.findViewById(R.id.tv_total)).setText((String) g.get("tv_total"));
			((TextView) row.findViewById(R.id.tv_order_details)).setText((String) g.get("tv_order_details"));
			// The image URL is a fixed prefix plus image_one, so the map holds only the path part.
			AbImageLoader.getInstance(mContext).display((ImageView) row.findViewById(R.id.image_one),
					"http://www.shop.example/" + g.get("image_one"), R.drawable.image_empty);
			list_inner.addView(row);
		}
		// String.valueOf turns a number into its text and a missing value into "null".
		final String orderNo = String.valueOf(map.get("orderNo"));
		// Both labels must be non-null strings, because equals is called on them below. The label
		// "123" hides its button.
		final String quxiao = (String) map.get("bt_quxiao"), fukuan = (String) map.get("bt_fukuan");
		Button bt_quxiao = (Button) convertView.findViewById(R.id.bt_quxiao);
		bt_quxiao.setVisibility(quxiao.equals("123") ? View.GONE : View.VISIBLE);
		bt_quxiao.setText(quxiao);
		bt_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only 确定 runs the cancel request. 取消 has a null listener, so it only dismisses
				// the dialog.
				new AlertDialog.Builder(mContext).setTitle("取消订单").setMessage("您确定取消该订单吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								action(URL.cancelorder, map);
							}
						}).setNegativeButton("取消", null).create().show();
			}
		});
		Button bt_fukuan = (Button) convertView.findViewById(R.id.bt_fukuan);
		bt_fukuan.setVisibility(fukuan.equals("123") ? View.GONE : View.VISIBLE);
		bt_fukuan.setText(fukuan);
		bt_fukuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's behavior depends solely on the label captured at bind time.
				if (fukuan.equals("付款")) {
					// 付款：支付服务答复后，已付的订单移到已付款
					PayService.pay(orderNo, (String) map.get("tv_orderprice"), new PayService.Callback() {
						@Override
						public void onResult(boolean paid) {
							if (paid) {
								Toast.makeText(mContext, "付款成功", Toast.LENGTH_SHORT).show();
								// List.remove(Object) drops the first entry equal to this map. The
								// refresh then rebinds the rows that remain.
								mList.remove(map);
								notifyDataSetChanged();
							} else {
								Toast.makeText(mContext, "付款未完成，订单仍待付款", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else if (fukuan.equals("确认收货")) {
					action(URL.confirmOrder, map);
				} else if (fukuan.equals("安装评价")) {
					// 评价订单：订单编号、商品名称、下单时间、商品图片
					Map<String, Object> first = goods.get(0);
					// goods.get(0) throws IndexOutOfBoundsException when list1 is empty. Name and
					// picture come from the first goods only, and the picture is read from img
					// rather than image_one.
					Intent intent = new Intent(mContext, Goods_evaluation.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("orderNo", orderNo);
					mBundle.putSerializable("name", String.valueOf(first.get("tv_order_text1")));
					mBundle.putSerializable("time", String.valueOf(map.get("createTime")));
					mBundle.putSerializable("url", String.valueOf(first.get("img")));
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/** 取消订单 / 确认收货：成功后订单离开这个列表 */
	private void action(String url, final Map<String, Object> map) {
		// The request carries the current MyApplication.userid and the order number. The same call
		// serves both cancel and confirm, depending on url.
		AbRequestParams params = new AbRequestParams();
		params.put("id", MyApplication.userid);
		params.put("orderno", String.valueOf(map.get("orderNo")));
		Request.Post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// The server's message is shown whatever the status. If message is missing,
					// get throws first and the order stays in the list.
					Toast.makeText(mContext, json.get("message").toString(), Toast.LENGTH_SHORT).show();
					// Only status "1" removes the order. Any other status leaves the row as it
					// was.
					if (json.get("status").toString().equals("1")) {
						mList.remove(map);
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On failure the list stays unchanged, so the user can tap again.
				Toast.makeText(mContext, "网络连接超时请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
