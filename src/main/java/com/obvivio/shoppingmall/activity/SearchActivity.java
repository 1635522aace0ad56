/*
 * Lets the user search products by name and shows the matches in a list. A tap on the search
 * button empties the shared row list. goodssearch then posts the entered name, and on a successful
 * reply it rebuilds that same list from the JSON "data" array and tells MyBaseAdapter to redraw.
 * The adapter holds the very list this activity fills, so onCreate must create and bind it before
 * any click can fire. Tapping a row opens ProductDetailsActivity with that row's goods id under
 * the "key" extra.
 */
package com.obvivio.shoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;
import com.obvivio.shoppingmall.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 产品搜索
 * 
 */
public class SearchActivity extends AbActivity {
	private ImageView im_seek_fanhui;
	/**
	 * Row maps shared by reference with myBaseAdapter; the keys written in goodssearch must match
	 * the keys the adapter reads.
	 */
	List<Map<String, Object>> list;
	private EditText et_seek_neirong;
	private Button bt_seek_anniu;
	private ListView listview_serach;
	private TextView tv_seek_kong;
	/**
	 * Holds the latest "data" array; it is only read inside the reply handler that sets it.
	 */
	private JSONArray jsonArr;
	MyBaseAdapter myBaseAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.seach_main);
		// init attaches listeners before list and myBaseAdapter exist; this works because the
		// listeners only run on later taps, after onCreate has returned.
		init();
		list = new ArrayList<Map<String, Object>>();
		myBaseAdapter = new MyBaseAdapter(SearchActivity.this, list);
		listview_serach.setAdapter(myBaseAdapter);
	}

	private void init() {
		et_seek_neirong = (EditText) findViewById(R.id.et_seek_neirong);
		bt_seek_anniu = (Button) findViewById(R.id.bt_seek_anniu);
		tv_seek_kong = (TextView) findViewById(R.id.tv_seek_kong);
		im_seek_fanhui = (ImageView) findViewById(R.id.im_seek_fanhui);
		im_seek_fanhui.setOnClickListener(new View.OnClickListener() {// 返回

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		listview_serach = (ListView) this.findViewById(R.id.listview_serach);
		bt_seek_anniu.setOnClickListener(new View.OnClickListener() {// 搜索

					@Override
					public void onClick(View v) {
						// Clearing here drops the old results before the request returns.
						list.clear();
						myBaseAdapter.notifyDataSetChanged();
						goodssearch();
						// Set after the request is sent, so the empty text shows while the list is
						// empty: before a reply arrives and when the reply has no rows.
						listview_serach.setEmptyView(tv_seek_kong);
					}
				});

		listview_serach.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 跳转到商品主页面

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(SearchActivity.this,
								ProductDetailsActivity.class);
						// position indexes list directly, so it matches the row only while list
						// and adapter agree, which notifyDataSetChanged keeps true after each
						// rebuild.
						Map<String, Object> map = list.get(position);
						Bundle mBundle = new Bundle();
						// The goods id is passed as a String, so the receiver must read it back as
						// one.
						mBundle.putSerializable("key", map.get("goodsid")
								.toString()); // 传递商品id
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});

	}

	/*
	 * 按商品名搜索商品
	 */
	private void goodssearch() {
		AbRequestParams params = new AbRequestParams();
		// Empty input sends no request, so the list cleared by the click stays empty and the empty
		// view shows.
		if (et_seek_neirong.getText() == null
				|| et_seek_neirong.getText().toString().equals("")) {
		} else {
			params.put("goodsname", et_seek_neirong.getText().toString());// 商品名
			Request.Post(URL.goodssearch, params,
					new AbStringHttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, String content) {

							try {
								JSONObject json = new JSONObject(content);
								// JSONObject.get throws JSONException when "data" is missing; the
								// catch below then leaves the list as cleared.
								if (json.get("data") != null) {
									jsonArr = json.getJSONArray("data");
									// Each reply replaces the rows, so a repeated search does not
									// add its results twice.
									list.clear();
									Map<String, Object> map = new HashMap<String, Object>();
									// map is reassigned for each element so every row is its own
									// object; reusing one map would make all rows show the last
									// product.
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject _json = (JSONObject) jsonArr
												.get(i);
										map = new HashMap<String, Object>();
										map.put("iv_ion_2",
												"http://www.shop.example/"
														+ _json.get("goodsImg"));
										map.put("tv_neirong",
												_json.get("goodsName")
														.toString());// 商品名称
										map.put("tv_yuan_price",
												_json.get("marketPrice")
														.toString());// 商品价格
										map.put("price",
												_json.get("marketPrice")
														.toString());// 商品价格
										map.put("goodsid",
												_json.get("goodsId").toString());// 商品id
										// Stock is wrapped as display text, for example goodsStock
										// 25 gives "(库存:25)"; MyBaseAdapter.getNumbers pulls 25
										// back out when the item is added to the cart.
										map.put("kucun", "(库存:"
												+ _json.get("goodsStock")
														.toString() + ")");
										map.put("tv_yuan_ProducID",
												_json.get("goodsSn").toString());// 商品编号
										map.put("tv_yuan_jianhao", _json.get(
												"goodsPart").toString());// 简号
										map.put("title", "示例商城全面汽配专家");// 标题
										map.put("goodsid", _json.get("goodsId")
												.toString());// 商品id
										list.add(map);
									}
									// Redraws once after the whole loop; a JSONException partway
									// through skips this call, leaving any rows already added
									// without a redraw.
									myBaseAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {

						}

					});
		}

	}

}
