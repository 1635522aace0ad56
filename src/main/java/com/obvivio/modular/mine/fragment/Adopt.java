/*
 * Lists approved maintenance records for the current user page by page inside a pull-to-refresh
 * view. maintaininfo() posts userid, agree=1 and the current page, and on success appends one map
 * per record to arrayList and refreshes AuditBaseAdapter. Pulling down clears the list and
 * restarts at page 1; pulling up increments page before fetching, and a failed request steps page
 * back so the next pull asks for the same page again. When the first page returns a non-success
 * status, the list view is hidden and the empty-state text is shown.
 */
package com.obvivio.modular.mine.fragment;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.BaseAdapter.AuditBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 审核通过
 */

public class Adopt extends AbFragment {
	public Application abApplication = null;
	View view;
	// 获取Application
	private MyApplication application;
	AuditBaseAdapter myBaseAdapter;
	ListView lv_sanbao;
	AbPullToRefreshView afv_three;// 下拉刷新
	TextView tv_sanbao_wu;// 无数据
	private ArrayList<Map<String, Object>> arrayList;
	String goodsid, orderId;
	/**
	 * 1-based page number sent with every request; changed only by the two pull listeners and the
	 * failure rollback.
	 */
	int page = 1;
	int aa;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.three, null, false);
		application = (MyApplication) abApplication;
		init();
		// init() runs before this line, but its listeners touch arrayList and myBaseAdapter only
		// when a pull happens, by which time both exist.
		arrayList = new ArrayList<Map<String, Object>>();
		myBaseAdapter = new AuditBaseAdapter(getActivity()
				.getApplicationContext(), arrayList);
		lv_sanbao.setAdapter(myBaseAdapter);
		lv_sanbao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		// The first load uses page 1; results arrive asynchronously and are appended to the list
		// bound just above.
		maintaininfo();
		return view;
	}

	public void init() {
		lv_sanbao = (ListView) view.findViewById(R.id.lv_sanbao);
		tv_sanbao_wu = (TextView) view.findViewById(R.id.tv_sanbao_wu);
		
		afv_three = (AbPullToRefreshView) view.findViewById(R.id.afv_three);
		afv_three.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
					// Clearing and notifying first empties the visible list before page 1 is
					// refetched, so old rows do not stay on screen during the reload.
					arrayList.clear();
					myBaseAdapter.notifyDataSetChanged();
					page=1;
					aa=0;
					maintaininfo();
			}
		});
		//上拉加载数据
		afv_three.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// page advances before the request; onFailure undoes the step if the request
				// fails.
				page++;
				maintaininfo();
			}
		});
	}

	// 获取订单
	public void maintaininfo() {
		AbRequestParams requestParams = new AbRequestParams();
		requestParams.put("userid", MyApplication.userid);
		requestParams.put("agree", "1");
		requestParams.put("page", page);
		Request.Post("http://www.app-server.example/index.php/Home/api/maintain_info.html", requestParams,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {

						try {
							JSONObject result = new JSONObject(content);
							// equals compares the raw value, so only the string "1" matches; a
							// numeric 1 would come back as an Integer and fall to the else branch.
							if (result.get("status").equals("1")) {
								afv_three.setVisibility(View.VISIBLE);
								tv_sanbao_wu.setVisibility(View.GONE);
								JSONArray jsonArr = result.getJSONArray("data");
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject _json = jsonArr.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("orderNo", _json.get("orderNo")
											.toString());
									map.put("goodsurl", _json.get("goodsThums")
											.toString());
									map.put("goodsName", _json.get("goodsName")
											.toString());
									map.put("remark", _json.get("remark")
											.toString());
									// A map keeps one value per key, so this entry is replaced by
									// the "phone" put further down.
									map.put("phone", _json.get("userphone1")
											.toString());
									// Every row gets the fixed value 2 under shu.
									map.put("shu", 2);
									map.put("goodsId", _json.get("goodsId")
											.toString());
									map.put("orderId", _json.get("orderId")
											.toString());
									map.put("photo", _json.get("photo")
											.toString());
									map.put("content", _json.get("content")
											.toString());
									map.put("address", _json.get("address")
											.toString());
									map.put("phone", _json.get("phone")
											.toString());
									map.put("titime", _json.get("m_time")
											.toString());
									arrayList.add(map);
								}
								myBaseAdapter.notifyDataSetChanged();
								afv_three.onFooterLoadFinish();
								afv_three.onHeaderRefreshFinish();
							} else {
								// After page 1 a non-success reply is taken as the end of the data
								// and a toast says everything is loaded; on page 1 it means there
								// are no records, so the empty-state text replaces the list.
								if (page > 1) {
									afv_three.onFooterLoadFinish();
									afv_three.onHeaderRefreshFinish();
									Toast.makeText(getActivity(), "已经加载完全部了",5000).show();
								} else {
									afv_three.setVisibility(View.GONE);
									tv_sanbao_wu.setVisibility(View.VISIBLE);
									afv_three.onFooterLoadFinish();
									afv_three.onHeaderRefreshFinish();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// getActivity() is null once the fragment is detached, so the toast is
						// skipped then, while the indicators below are still stopped.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络连接超时请重试", 5000).show();
						}
						afv_three.onHeaderRefreshFinish();
						afv_three.onFooterLoadFinish();
						// Undoes the increment from onFooterLoad so a later pull-up asks for the
						// same page; the guard keeps page at 1 or more.
						if (page > 1) page--;
					}
				});
	}

}
