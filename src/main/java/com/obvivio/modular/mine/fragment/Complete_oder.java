/*
 * Shows a paged, pull-to-refresh list of the user's orders requested with status "5", each order
 * carrying a nested list of its goods for the adapter. Every onStart clears the list and reloads
 * page 1, so coming back to the screen shows fresh data; a header pull does the same and a footer
 * pull appends the next page. The list, its adapter and the page counter are shared by the
 * listeners and the response callback, and a failed request steps the page back so it is retried.
 */
package com.obvivio.modular.mine.fragment;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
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

public class Complete_oder extends AbFragment{

	ListView listview_order;//订单列表
	TextView tv_wfk_wu;
	MyOrderBaseAdapter myBaseAdapter;
	List<Map<String,Object>> list;
	public Application abApplication=null;
	private MyApplication application;
	View view;
	AbPullToRefreshView afv_pending;
	int page=1;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		view= inflater.inflate(R.layout.pending_payment, null, false);
		application=(MyApplication)abApplication;
		// init runs before list and adapter exist; its listeners only touch them on later pulls,
		// and onStart runs after onCreateView.
		init();
		list = new ArrayList<Map<String,Object>>();
		myBaseAdapter=new MyOrderBaseAdapter(getActivity(), list);
		listview_order.setAdapter(myBaseAdapter);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Clearing first keeps rows from an earlier visit from appearing twice when page 1 is
		// appended again.
		list.clear();
		myBaseAdapter.notifyDataSetChanged();
		page=1;
		mygoods();
	}
	
	private void init() {
		listview_order=(ListView)view.findViewById(R.id.listview_order);
		tv_wfk_wu=(TextView)view.findViewById(R.id.tv_wfk_wu);
		//判断ListView为空时显示的问题
		listview_order.setEmptyView(tv_wfk_wu);
		afv_pending=(AbPullToRefreshView)view.findViewById(R.id.afv_pending);
		//下来刷新
		afv_pending.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				list.clear();
				myBaseAdapter.notifyDataSetChanged();
				page=1;
				mygoods();
			}
		});

		afv_pending.setOnFooterLoadListener(new OnFooterLoadListener(){
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				page++;
				
				mygoods();
			}
		});
	}
				
	private void mygoods() {
		AbRequestParams requestparams=new AbRequestParams();
		requestparams.put("id",MyApplication.userid);
		requestparams.put("status", "5");
		requestparams.put("page", page);
		Request.Post("http://www.shop.example/index.php/home/Api/getorder.html", requestparams,new AbStringHttpResponseListener() {
		
			@Override
			public void onStart() {
			}
		
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result=new JSONObject(content);
					// A data value that is an empty string means this page has no orders; no rows
					// are added and the empty check below decides what shows.
					if(result.get("data")!=null&&!result.get("data").equals("")){
						tv_wfk_wu.setVisibility(View.GONE);
						afv_pending.setVisibility(View.VISIBLE);
							JSONArray jsonArr = result.getJSONArray("data");
								for (int i = 0; i <jsonArr.length(); i++) {
									Map<String, Object> map = new HashMap<String,Object>();
									JSONObject _json=jsonArr.getJSONObject(i);
									// Each order map holds display-ready strings under the row
									// view keys, plus the raw orderNo for later actions.
									map.put("tv_order_title", "订单编号："+_json.get("orderNo"));
									map.put("orderNo", _json.get("orderNo"));
									map.put("tv_order_address", "地址："+_json.get("userAddress").toString());
									map.put("tv_orderprice", _json.get("totalMoney").toString());
									map.put("tv_order_sum", "合计:");
									map.put("bt_quxiao", "123");
									//判断是否显示评价
									if (_json.get("isAppraises").toString().equals("0")) {
										// When isAppraises is "0" the button text offers an
										// installation review; any other value stores "123" under
										// bt_fukuan instead.
										map.put("bt_fukuan", "安装评价");
										System.out.println("=====================安装评价");
									} else {
										map.put("bt_fukuan", "123");
									}
									map.put("createTime", _json.get("createTime").toString());
									List<Map<String,Object>> list1=new ArrayList<Map<String,Object>>();
									JSONArray jsonArr1 = _json.getJSONArray("goods");
									for(int j=0;j<jsonArr1.length();j++){
										JSONObject _json1=(JSONObject) jsonArr1.get(j);
										Map<String, Object> map1 = new HashMap<String,Object>();
										if(_json1.get("goodsThums")!=null){
											map1.put("image_one", _json1.get("goodsThums").toString());
										}else{
											map1.put("image_one","");
										}
										map1.put("goodsid", _json1.get("goodsId").toString());
										map1.put("tv_order_text1",_json1.get("goodsName").toString());
										map1.put("tv_order_price","￥"+_json1.get("goodsPrice"));
										map1.put("tv_total","(含运费￥0.00)");
										map1.put("tv_order_details","x"+_json1.get("goodsNums"));
										map1.put("img", _json1.get("goodsThums"));
										map1.put("isgoods", _json1.get("isgoods"));
										// For isgoods "1" the earlier ￥ price text is overwritten
										// by the price with a points suffix, e.g. goodsPrice 200
										// becomes "200积分".
										if(_json1.get("isgoods").equals("1")){
											map1.put("tv_order_price", _json1.get("goodsPrice")+"积分");
										}
										list1.add(map1);
									}
									// The goods maps are nested under list1 so the adapter can
									// render them inside their order row.
									map.put("list1", list1);
									list.add(map);
								}
								myBaseAdapter.notifyDataSetChanged();
								afv_pending.onFooterLoadFinish();
								afv_pending.onHeaderRefreshFinish();
						}
						// This runs for every parsed response: only when no rows exist at all is
						// the list hidden and the empty text shown, so an empty later page keeps
						// the earlier rows.
						if(list.size()<1){
							tv_wfk_wu.setVisibility(View.VISIBLE);
							afv_pending.setVisibility(View.GONE);
						}
						afv_pending.onFooterLoadFinish();
						afv_pending.onHeaderRefreshFinish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast.makeText(getActivity(), "网络连接超时请重试", 5000).show();
				afv_pending.onHeaderRefreshFinish();
				afv_pending.onFooterLoadFinish();
				// Step back so the next footer pull asks for the same page again; page 1 is never
				// decremented.
				if (page > 1) page--;
			}
		});
	}

	
	
}
