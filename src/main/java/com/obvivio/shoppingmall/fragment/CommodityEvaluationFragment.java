/*
 * Shows the reviews of one product in a list. When the view is created it reads the current
 * product id from MyApplication, posts it to the review endpoint, and turns each entry of the
 * reply's data array into a row map. The rows live in arrayList, which the adapter wraps, so the
 * reply callback fills that list and then calls notifyDataSetChanged to redraw. tv_pingjia_wu
 * stands in whenever the list has no rows.
 */
package com.obvivio.shoppingmall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;
import com.obvivio.shoppingmall.adapter.CommodityEvaluationBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价
 */
public class CommodityEvaluationFragment extends AbFragment {
	ScrollView scroll_xiangqing;
	ListView lv_shangpin;
	CommodityEvaluationBaseAdapter commbaseAd;
	View view;
	private MyApplication myApplication;
	private String goodsid;
	private JSONArray jsonArr;
	private Map<String, Object> map;
	TextView tv_pingjia_wu;
	private ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be inflated first, because initView and the adapter setup look up their
		// views inside it.
		view = inflater.inflate(R.layout.commevaluation_fragment, container,
				false);
		initView();
		pingjia();
		// The adapter wraps the same arrayList that the reply callback fills, so it sees new rows
		// without being rebuilt.
		commbaseAd = new CommodityEvaluationBaseAdapter(getActivity(),
				arrayList);
		lv_shangpin.setAdapter(commbaseAd);
		// tv_pingjia_wu is shown whenever the list has no rows, for example before a reply arrives
		// or when the data array is empty.
		lv_shangpin.setEmptyView(tv_pingjia_wu);
		return view;
	}

	private void initView() {
		scroll_xiangqing = (ScrollView) view.findViewById(R.id.scroll_xiangqing);
		scroll_xiangqing.smoothScrollTo(0, 0);
		myApplication = (MyApplication) getActivity().getApplicationContext();
		// The product id comes from a static field on MyApplication and is read only once here, so
		// it must be set before this view is created.
		goodsid = MyApplication.goodsid;
		lv_shangpin = (ListView) view.findViewById(R.id.lv_shangpin);
		tv_pingjia_wu = (TextView) view.findViewById(R.id.tv_pingjia_wu);

	}

	private void pingjia() {
		AbRequestParams abRequestParams = new AbRequestParams();
		// The only request parameter is the product id; the reply is expected to carry the reviews
		// in a data array.
		abRequestParams.put("goodsid", goodsid);
		Request.Post(URL.evaluation, abRequestParams,
				new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject result = new JSONObject(content);
							if (result.get("data") != null) {
								JSONArray jsonarray = result
										.getJSONArray("data");
								// Each reply replaces the reviews, so a recreated view does not
								// show them twice.
								arrayList.clear();
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject _json = jsonarray
											.getJSONObject(i);
									// Each row gets its own map; for example an entry with
									// userName a, content b and createTime c becomes
									// {tv_shangpin=a, tv_shangpin_content=b, tv_shangpin_data=c}.
									map = new HashMap<String, Object>();
									map.put("tv_shangpin", _json
											.get("userName").toString());
									map.put("tv_shangpin_content",
											_json.get("content").toString());
									map.put("tv_shangpin_data", _json
											.get("createTime").toString());
									arrayList.add(map);
								}
							}
							// Runs even when no rows were added, so the list and its empty view
							// are redrawn after every parsed reply.
							commbaseAd.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

}
