/*
 * Shows the goods about to be ordered, their unit count, the total handed in by the caller, and
 * the delivery details held in MyApplication. Submitting needs all three delivery fields. It joins
 * goods ids and quantities into comma lists and posts them, with the address, remark and user id,
 * to the points URL or the money URL as "jifen" selects. On status 1, a points order stores the
 * new score and a money order takes the goods out of the cart; both then open MyOrder and close
 * this screen.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.MyApplication;
import com.obvivio.demo.panduannull.PanDanNull;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.sql.ShoppGoods;
import com.obvivio.modular.mine.sql.ShoppGoodsDAo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：商品、数量、合计和收货信息，提交订单（"jifen" 为 "2" 用钱，"1" 用积分）
 */
public class Place_order extends AbActivity {

	private AbTitleBar mAbTitleBar = null;
	/* 收货人、电话、地址、没有收货信息时的提示 */
	TextView et_firm_name, tv_firm_pone, et_fire_address, tv_tebo;
	ListView lv_firm;
	EditText et_ding_bei;// 备注
	TextView firm_order_heji;// 合计
	TextView firm_order_tijiaodingdan;// 提交订单
	/**
	 * Holds the goods to order, read once from the extras. GoodsAdapter, the unit count and order
	 * all use this list.
	 */
	List<ShoppGoods> goods;
	/**
	 * The total as handed in by the caller; it is shown, not recomputed from the goods.
	 */
	float zongjia;
	/**
	 * "1" means points and anything else means money. It must not be null, since every check calls
	 * equals on it.
	 */
	String jifen;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.dingd);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("确认订单");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		Bundle extras = getIntent().getExtras();
		// "key" holds one element, the list of goods (ShoppGoods, Serializable, not Parcelable)
		goods = (List<ShoppGoods>) ((ArrayList<?>) extras.get("key")).get(0);
		zongjia = extras.getFloat("zongjia");
		jifen = extras.getString("jifen");
		et_firm_name = (TextView) findViewById(R.id.et_firm_name);
		tv_firm_pone = (TextView) findViewById(R.id.tv_firm_pone);
		et_fire_address = (TextView) findViewById(R.id.et_fire_address);
		tv_tebo = (TextView) findViewById(R.id.tv_tebo);
		lv_firm = (ListView) findViewById(R.id.lv_firm);
		et_ding_bei = (EditText) findViewById(R.id.et_ding_bei);
		firm_order_heji = (TextView) findViewById(R.id.firm_order_heji);
		firm_order_tijiaodingdan = (TextView) findViewById(R.id.firm_order_tijiaodingdan);
		lv_firm.setAdapter(new GoodsAdapter());
		// "shuliang" is the quantity from the product pages but the number of rows from the cart: the
		// quantities are each goods' own number
		int units = 0;
		for (ShoppGoods g : goods) {
			// Quantities are strings, and a non-numeric one throws NumberFormatException. Example:
			// goods with quantities 2 and 3 give "共5件".
			units += Integer.parseInt(g.getNumber());
		}
		// Points drop the fraction, so 150.0 shows as "150积分". Money keeps two decimals with a dot
		// in any locale, so 99.5 shows as "￥99.50".
		firm_order_heji.setText("共" + units + "件  合计：" + (jifen.equals("1") ? (int) zongjia + "积分"
				: "￥" + String.format(Locale.ROOT, "%.2f", zongjia)));
		// 完善收货信息
		findViewById(R.id.ll_firm_wsxx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perfect_person edits the delivery details, and onResume reads them again on the
				// way back.
				startActivity(new Intent(Place_order.this, Perfect_person.class));
			}
		});
		firm_order_tijiaodingdan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasAddress()) {
					order();
				} else {
					Toast.makeText(Place_order.this, "请先完善收货信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 收货信息（从完善信息回来时也刷新）
		et_firm_name.setText(nonNull(MyApplication.consignee));
		tv_firm_pone.setText(nonNull(MyApplication.phone));
		et_fire_address.setText(nonNull(MyApplication.consadss));
		tv_tebo.setVisibility(hasAddress() ? View.GONE : View.VISIBLE);
	}

	private boolean hasAddress() {
		// True only when PanDanNull.StringISNull holds for all three of name, phone and address.
		// The same test hides the hint and gates submitting.
		return PanDanNull.StringISNull(MyApplication.consignee) && PanDanNull.StringISNull(MyApplication.phone)
				&& PanDanNull.StringISNull(MyApplication.consadss);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** 钱："￥x"，积分："x积分" */
	private String price(String value) {
		// The price string is used as given, so "30" becomes "30积分" or "￥30".
		return jifen.equals("1") ? value + "积分" : "￥" + value;
	}

	/** 提交订单：用钱下单（待付款）或用积分兑换（积分够时立即付清） */
	private void order() {
		StringBuilder ids = new StringBuilder(), nums = new StringBuilder();
		for (ShoppGoods g : goods) {
			// The two lists stay parallel by position: goods 12 ×2 and 15 ×1 send goodsid "12,15"
			// and goodsnum "2,1".
			ids.append(ids.length() > 0 ? "," : "").append(g.getGoodsid());
			nums.append(nums.length() > 0 ? "," : "").append(g.getNumber());
		}
		AbRequestParams params = new AbRequestParams();
		params.put("uid", MyApplication.userid);
		params.put("addressid", MyApplication.consid);
		params.put("consignee", MyApplication.consignee);
		params.put("phone", MyApplication.phone);
		params.put("address", MyApplication.consadss);
		params.put("remark", et_ding_bei.getText().toString());
		params.put("goodsid", ids.toString());
		params.put("goodsnum", nums.toString());
		final boolean points = jifen.equals("1");
		// The button is disabled while the request runs, so a second tap can't post a second
		// order; onFinish enables it again.
		firm_order_tijiaodingdan.setEnabled(false);
		Request.Post(points ? URL.usescore : URL.myaddorder, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// The server's message is shown whether the order succeeded or not.
					Toast.makeText(Place_order.this, json.get("message").toString(), Toast.LENGTH_SHORT).show();
					if (json.get("status").toString().equals("1")) {
						if (points) {
							// Keeps the cached score in step with the server after spending
							// points.
							MyApplication.jifen = json.getJSONObject("data").get("userScore").toString();
						} else {
							// Only money orders touch the cart.
							leaveCart();
						}
						startActivity(new Intent(Place_order.this, MyOrder.class));
						finish();
					}
				} catch (JSONException e) {
					// A reply that isn't the expected JSON is only logged, and the screen stays
					// open for another try.
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				firm_order_tijiaodingdan.setEnabled(true);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(Place_order.this, "网络连接超时请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 下单的购物车商品离开购物车（商品页直接购买的同一商品，数量不同时留在购物车里） */
	private void leaveCart() {
		ShoppGoodsDAo dao = new ShoppGoodsDAo(this);
		dao.startReadableDatabase();
		for (ShoppGoods g : goods) {
			// The three bound values follow the placeholders in order: goods id, user id,
			// quantity.
			dao.delete("Goodsid=? and userid=? and number=?", new String[] { String.valueOf(g.getGoodsid()),
					String.valueOf(g.getUserid()), g.getNumber() });
		}
		dao.closeDatabase();
	}

	/** 订单商品：图片、名称、编号件号、单价、数量 */
	private class GoodsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public Object getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating against the parent without attaching keeps the row's layout
				// parameters.
				convertView = mInflater.inflate(R.layout.listview_firm_item, parent, false);
			}
			ShoppGoods g = goods.get(position);
			AbImageLoader.getInstance(Place_order.this).display(
					(ImageView) convertView.findViewById(R.id.fo_shangpin_photo), g.getGoodsurl(), R.drawable.image_empty);
			((TextView) convertView.findViewById(R.id.fo_content)).setText(g.getShoppname());
			((TextView) convertView.findViewById(R.id.fo_juti)).setText("商品编号:" + nonNull(g.getProducID())
					+ "  件号:" + nonNull(g.getJianhao()));
			((TextView) convertView.findViewById(R.id.fo_pirce)).setText(price(g.getPrice()));
			((TextView) convertView.findViewById(R.id.fo_nuber)).setText("x" + g.getNumber());
			return convertView;
		}
	}
}
