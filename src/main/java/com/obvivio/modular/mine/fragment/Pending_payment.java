/*
 * Lists the user's orders requested with status "-2", with pull-down refresh and pull-up paging.
 * Each order row carries a nested list of its goods. onCreateView calls init to find views, set
 * the empty view and register the pull listeners, then builds list and MyOrderBaseAdapter and
 * fetches page 1 through mygoods. The response callback turns each order into a map of display
 * strings plus a "list1" entry holding one map per item, appends it to list and notifies the
 * adapter. page is shared state: refresh resets it to 1 after clearing list, footer loads
 * increment it, and a failure decrements it.
 */
package com.obvivio.modular.mine.fragment;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.BaseAdapter.MyOrderBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pending_payment extends AbFragment {
	View view;
	private MyApplication application;
	public Application abApplication = null;
	 MyOrderBaseAdapter myBaseAdapter;

	ListView listview_order;
	AbPullToRefreshView afv_pending;
	List<Map<String, Object>> list;
	TextView tv_wfk_wu;// 无数据

	int page = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pending_payment, null, false);
		application = (MyApplication) abApplication;
		init();
		list = new ArrayList<Map<String, Object>>();
		myBaseAdapter = new MyOrderBaseAdapter(getActivity(), list);
		listview_order.setAdapter(myBaseAdapter);
		mygoods();
		return view;
	}
	
	private void init() {
		listview_order = (ListView) view.findViewById(R.id.listview_order);
		tv_wfk_wu = (TextView) view.findViewById(R.id.tv_wfk_wu);
		// The ListView swaps in tv_wfk_wu by itself whenever the adapter is empty, in addition to
		// the visibility changes made in the callback.
		listview_order.setEmptyView(tv_wfk_wu);
		afv_pending = (AbPullToRefreshView) view
				.findViewById(R.id.afv_pending);
		afv_pending
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Clearing before refetching page 1 keeps earlier pages from being shown
						// twice.
						list.clear();
						myBaseAdapter.notifyDataSetChanged();
						page = 1;
						mygoods();
					}
				});
		afv_pending.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				page++;
				mygoods();
			}
		});
		
	}
	

	private void mygoods() {
		AbRequestParams requestparams = new AbRequestParams();
		requestparams.put("id", MyApplication.userid);
		// Fixed order-status filter for this list, sent as a string.
		requestparams.put("status", "-2");
		requestparams.put("page", page);
		Request.Post("http://www.api-host.example/index.php/home/Api/getorder.html", requestparams,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Rows are parsed only when data is present and not the empty string;
							// getJSONArray then expects an array, and any other type ends in the
							// JSONException handler.
							if (jsonObject.get("data")!=null&&!jsonObject.get("data").equals("")) {
								tv_wfk_wu.setVisibility(View.GONE);
								afv_pending.setVisibility(View.VISIBLE);
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									JSONObject orderJson = jsonArray
											.getJSONObject(i);
									Log.d("MMMMMM", orderJson.toString());
									// Display strings are built here with their labels, and
									// orderNo is also stored unlabelled under its own key.
									map.put("tv_order_title",
											"订单编号："
													+ orderJson.get("orderNo"));
									map.put("orderNo", orderJson.get("orderNo"));
									map.put("tv_order_address", "地址："
											+ orderJson.get("userAddress")
													.toString());
									map.put("tv_orderprice",
									 orderJson.get("totalMoney").toString());
									map.put("tv_order_sum", "合计:");
									map.put("bt_quxiao", "取消订单");
									map.put("bt_fukuan", "付款");
									// Goods of this order, stored under list1 so each order map
									// carries its own item rows.
									List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();

									JSONArray goodsArray = orderJson
											.getJSONArray("goods");
									for (int j = 0; j < goodsArray.length(); j++) {
										JSONObject goodsJson = (JSONObject) goodsArray
												.get(j);
										Map<String, Object> map_order = new HashMap<String, Object>();
										if(goodsJson.get("goodsThums")!=null){
											map_order.put("image_one", goodsJson.get("goodsThums").toString());
										}else{
											map_order.put("image_one", "");
										}
										map_order.put("goodsid", goodsJson.get("goodsId").toString());
										map_order.put("tv_order_text1", goodsJson.get("goodsName").toString());
										map_order.put("tv_order_price", "￥"
												+ goodsJson.get("goodsPrice"));
										map_order.put("tv_total", "(含运费￥0.00)");
										map_order.put("tv_order_details",
												"x" + goodsJson.get("goodsNums"));  //商品数量
										map_order.put("img", goodsJson.get("goodsThums")); //商品图片
										
										map_order.put("isgoods", goodsJson.get("isgoods"));
										// For items whose isgoods is the string "1", the price
										// label is replaced by the points form: a goodsPrice of
										// 200 becomes "200积分" rather than "￥200".
										if(goodsJson.get("isgoods").equals("1")){
											map_order.put("tv_order_price", goodsJson.get("goodsPrice")+"积分");
										}
										
										list1.add(map_order);
									}
									map.put("list1", list1);
									list.add(map);
								}
								myBaseAdapter.notifyDataSetChanged();
								afv_pending.onFooterLoadFinish();
								afv_pending.onHeaderRefreshFinish();
							}
							// Checked on every successful response, so the empty label appears
							// whenever no orders have accumulated, including a refreshed first
							// page with none; a later empty page leaves existing rows visible.
							if (list.size() < 1) {
								tv_wfk_wu.setVisibility(View.VISIBLE);
								afv_pending.setVisibility(View.GONE);
							}
							// Repeated here so the pull view is released even when data was absent
							// and the block above was skipped.
							afv_pending.onFooterLoadFinish();
							afv_pending.onHeaderRefreshFinish();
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
						afv_pending.onHeaderRefreshFinish();
						afv_pending.onFooterLoadFinish();
						// Undoes the footer's increment so the next pull-up asks for the same page
						// again.
						if (page > 1) page--;
					}
				});

	}

}
