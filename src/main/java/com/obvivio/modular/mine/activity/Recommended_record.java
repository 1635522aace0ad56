/*
 * Lists the friends the current user recommended, fetched by posting action "2" with the user id.
 * The request runs at start and on every pull-down. A status of 1 replaces the rows in place and
 * refreshes the SimpleAdapter, while any other status shows the server's text. The header spinner
 * stops in every case.
 */
package com.obvivio.modular.mine.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐记录：当前用户推荐过的好友（姓名、手机号、车牌号、地址、时间），下拉刷新。
 * 推荐时用 action 1 提交，列表用同一个接口的 action 2 取回。
 */
public class Recommended_record extends AbActivity {
	private AbTitleBar mAbTitleBar = null;
	AbPullToRefreshView afv_recommended;
	ListView lv_hostory;
	TextView tv_recom_wu;
	/**
	 * The same list object backs the SimpleAdapter, so it is cleared and refilled rather than
	 * replaced; a new list would never reach the adapter.
	 */
	List<Map<String, Object>> list;
	SimpleAdapter madapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.recommended_record);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.Recommend_record);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		list = new ArrayList<Map<String, Object>>();
		lv_hostory = (ListView) findViewById(R.id.lv_hostory);
		tv_recom_wu = (TextView) findViewById(R.id.tv_recom_wu);
		// The empty text shows whenever the list has no rows, including before the first answer.
		lv_hostory.setEmptyView(tv_recom_wu);
		// Keys and view ids pair by position: name, phone, chenum, address and time each fill the
		// view in the same place.
		madapter = new SimpleAdapter(this, list, R.layout.hostory_item, new String[] { "name", "phone", "chenum",
				"address", "time" }, new int[] { R.id.tv_hosty_name_1, R.id.tv_hosty_phone_1, R.id.tv_hosty_carnum_1,
				R.id.tv_hosty_address1, R.id.tv_hosty_time_1 });
		lv_hostory.setAdapter(madapter);
		afv_recommended = (AbPullToRefreshView) findViewById(R.id.afv_recommended);
		afv_recommended.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				record();
			}
		});
		afv_recommended.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// 记录一次取全，上拉没有下一页
				afv_recommended.onFooterLoadFinish();
			}
		});
		// This is the first load, without a pull gesture; onFinish still calls
		// onHeaderRefreshFinish.
		record();
	}

	// 获取推荐记录
	private void record() {
		AbRequestParams requestParams = new AbRequestParams();
		requestParams.put("action", "2");
		requestParams.put("uid", MyApplication.userid);
		Request.Post("http://www.service.example/index.php/home/api/userrecommend.html", requestParams,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Runs after success and failure alike, so the pull-down spinner always
						// stops.
						afv_recommended.onHeaderRefreshFinish();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject result = new JSONObject(content);
							if (result.get("status").toString().equals("1")) {
								// The list is cleared only on status 1, so a failed refresh keeps
								// the rows already shown.
								list.clear();
								JSONArray jsonArr = result.getJSONArray("data");
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject _json = jsonArr.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									// Each record must carry all five keys, or get throws
									// JSONException and the refresh stops. toString also turns
									// numbers into text.
									map.put("name", _json.get("name").toString());
									map.put("phone", _json.get("phone").toString());
									map.put("chenum", _json.get("chenum").toString());
									map.put("address", _json.get("address").toString());
									map.put("time", _json.get("time").toString());
									list.add(map);
								}
								madapter.notifyDataSetChanged();
							} else {
								// The error text is read from the key "mesage" as spelled here.
								Toast.makeText(Recommended_record.this, result.get("mesage").toString(), 5000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						// Any transport failure ends here, with the old rows left in place.
						Toast.makeText(Recommended_record.this, "网络连接超时请重试", 5000).show();
					}
				});
	}
}
