/*
 * Shows a paged list of the user's orders, loaded from a server, each row with the days left in a
 * window counted from the order's three_time date. Every load posts the user id and the current
 * page and appends the returned rows to one list that the adapter shares. Resuming the screen or
 * pulling down clears that list and reloads from page 1; pulling up asks for the next page. The
 * loaded flag records whether any row has arrived since the last reset, and the empty view is
 * shown when none has.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.BaseAdapter.SanBaoBaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Three extends AbActivity {

	/**
	 * Created once and only cleared or appended to, so the adapter always holds the same list
	 * object.
	 */
	private ArrayList<Map<String, Object>> arrayList;
	private AbTitleBar mAbTitleBar = null;
	SanBaoBaseAdapter myBaseAdapter;
	ListView lv_sanbao;
	private MyApplication application;
	TextView tv_records, tv_sanbao_wu;
	AbPullToRefreshView afv_three;
	/**
	 * 1-based page number sent with each request.
	 */
	int page = 1;
	/**
	 * 0 after a reset, set to 1 once any row is parsed; while it stays 0 the empty view is shown.
	 */
	int loaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.three);
		init();
		arrayList = new ArrayList<>();
		myBaseAdapter = new SanBaoBaseAdapter(this.getApplicationContext(),
				arrayList);
		lv_sanbao.setAdapter(myBaseAdapter);
		application = (MyApplication) abApplication;
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.three);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		LinearLayout linearLayout = new LinearLayout(this);
		tv_records = new TextView(this);
		tv_records.setText("记录");
		tv_records.setTextSize(14);
		tv_records.setTextColor(getResources().getColor(R.color.white));
		linearLayout.addView(tv_records);
		linearLayout.setPadding(0, 0, 30, 0);
		mAbTitleBar.addRightView(linearLayout);
		tv_records.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_info = new Intent(Three.this, Threerecords.class);
				startActivity(intent_info);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so the first load of the screen happens here rather
		// than in onCreate.
		arrayList.clear();
		myBaseAdapter.notifyDataSetChanged();
		page = 1;
		loaded = 0;
		three();
	}

	private void init() {
		lv_sanbao = (ListView) findViewById(R.id.lv_sanbao);
		tv_sanbao_wu = (TextView) findViewById(R.id.tv_sanbao_wu);
		// 下拉刷新，上拉加载
		afv_three = (AbPullToRefreshView) findViewById(R.id.afv_three);
		afv_three.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Same reset as onResume: clear the rows, go back to page 1 and request again.
				arrayList.clear();
				myBaseAdapter.notifyDataSetChanged();
				page = 1;
				loaded = 0;
				three();
			}
		});
		afv_three.setOnFooterLoadListener(new OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Loading the next page increments page before the request; a failed request rolls
				// it back.
				page++;
				three();
			}
		});
	}

	private void three() {
		AbRequestParams params = new AbRequestParams();
		// The server is asked for one page of this user's records.
		params.put("id", MyApplication.userid);
		params.put("page", page);
		Request.Post(URL.three, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(Three.this, "网络连接超时请重试", 5000).show();
				// The check keeps page at 1 when a first-page request fails.
				if (page > 1) page--;
				afv_three.onFooterLoadFinish();
				// Both finish calls are made whichever gesture started the request, so neither
				// spinner is left running.
				afv_three.onHeaderRefreshFinish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Only a status equal to the string "1" is treated as data; any other status
					// means no more rows.
					if (jsonObject.get("status").equals("1")) {
						afv_three.setVisibility(View.VISIBLE);
						tv_sanbao_wu.setVisibility(View.GONE);
						JSONArray json_Arr = jsonObject.getJSONArray("data");
						for (int i = 0; i < json_Arr.length(); i++) {
							JSONObject _json = json_Arr.getJSONObject(i);
							Map<String, Object> map = new HashMap<>();
							map.put("tian", time(_json.get("three_time")
									.toString()));
							// Set inside the loop, so a success response with an empty data array
							// leaves loaded at 0.
							loaded = 1;
							map.put("orderId",
									_json.get("orderId").toString());
							map.put("tv_bianhao",
									"编号:" + _json.get("orderNo").toString());
							map.put("image_sanbao", "http://www.mall.example/"
									+ _json.get("goodsThums"));
							map.put("tv_fuwu", _json.get("goodsName")
									.toString());
							map.put("tv_xiangqing",
									"服务站："
											+ _json.get("shopName").toString());
							map.put("tv_phone",
									"联系电话：" + _json.get("shopTel").toString());
							// time is called a second time here, so "tian" and this label are
							// computed from the same date.
							map.put("tv_goumai", "时间还剩"
									+ time(_json.get("three_time").toString())
									+ "天");
							map.put("goodsid",
									_json.get("goodsId").toString());
							arrayList.add(map);
						}

						myBaseAdapter.notifyDataSetChanged();
						afv_three.onFooterLoadFinish();
						afv_three.onHeaderRefreshFinish();
					} else {
						afv_three.onFooterLoadFinish();
						afv_three.onHeaderRefreshFinish();
						Toast.makeText(Three.this, "已经加载完全部了", 5000).show();
					}
					// This runs after either branch, so an empty first page hides the list. After
					// later pages loaded is already 1, so the list stays visible.
					if (loaded <= 0) {
						afv_three.setVisibility(View.GONE);
						tv_sanbao_wu.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns the whole days from today until 179 days after the given yyyy-MM-dd date. For
	 * example, a date 10 days before today gives 179 − 10 = 169, and a result of 0 or less means
	 * the window has ended.
	 */
	public int time(String time) {
		long between_days = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date start = sdf.parse(time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(start);
			calendar.add(Calendar.DATE, 179);
			Date end = calendar.getTime();
			// Formatting both the end date and now, then parsing them again, drops the time of
			// day, so both instants fall at midnight and the difference is a whole number of days.
			String endDay = sdf.format(end);
			Date date = new Date();
			String datetime = sdf.format(date);
			// 判断时间，使用时间戳，时间转换为毫秒算 天数
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(endDay));
			long time1 = cal.getTimeInMillis();
			cal.setTime(sdf.parse(datetime));
			long time2 = cal.getTimeInMillis();
			// 毫秒转换成 天数
			between_days = (time1 - time2) / (1000 * 3600 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing failed, between_days keeps its initial 0, so an unparseable date yields 0
		// days.
		return Integer.parseInt(String.valueOf(between_days));
	}
}
