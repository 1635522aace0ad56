/*
 * Loads the logged-in user's rescue records into a pull-to-refresh list and opens
 * Evaluation_details for a tapped row. myrescue posts the user id and, on status "1", refills the
 * one shared list in place and tells the adapter. The adapter, the click handler and the request
 * callback all read that same list, so a row's position is its map's index. The request runs on
 * every onResume and on each header pull, and onFinish ends the header refresh. A footer load
 * finishes at once because every record comes in one answer.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 救援评价: the user's rescue requests (URL.myrescue), newest first; a tap opens
 * Evaluation_details to review that rescue's station.
 */
public class Rescue_evaluation extends AbActivity {
	private AbTitleBar mAbTitleBar = null;
	ListView lv_sanbao;
	TextView tv_sanbao_wu;
	AbPullToRefreshView afv_three;
	/**
	 * Rows behind the SimpleAdapter. Each map holds the shown keys (name, bianhao, time,
	 * zhuangtai) plus id, dizhi and url, which only the click handler reads. The list is cleared
	 * and refilled but never replaced, because the adapter keeps this instance.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private SimpleAdapter madapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.three);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("救援评价");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		lv_sanbao = (ListView) findViewById(R.id.lv_sanbao);
		tv_sanbao_wu = (TextView) findViewById(R.id.tv_sanbao_wu);
		tv_sanbao_wu.setText("暂无救援记录");
		// The text stays visible while the list has no rows, which includes the time before the
		// first answer.
		lv_sanbao.setEmptyView(tv_sanbao_wu);
		// The from and to arrays pair by position: "name" fills tv_servr_name, "bianhao" fills
		// tv_servr_bianhao, "time" fills tv_server_time_1 and "zhuangtai" fills tv_server.
		madapter = new SimpleAdapter(this, list, R.layout.lv_pingjia_item,
				new String[] { "name", "bianhao", "time", "zhuangtai" },
				new int[] { R.id.tv_servr_name, R.id.tv_servr_bianhao, R.id.tv_server_time_1, R.id.tv_server });
		lv_sanbao.setAdapter(madapter);
		lv_sanbao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list directly. Every value read here is a String that
				// myrescue put in, and "key" carries the rescue id.
				Map<String, Object> map = list.get(position);
				Intent intent = new Intent(Rescue_evaluation.this, Evaluation_details.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("key", map.get("id").toString());
				bundle.putSerializable("name", map.get("name").toString());
				bundle.putSerializable("dizhi", map.get("dizhi").toString());
				bundle.putSerializable("time", map.get("time").toString());
				bundle.putSerializable("url", map.get("url").toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		afv_three = (AbPullToRefreshView) findViewById(R.id.afv_three);
		afv_three.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				myrescue();
			}
		});
		afv_three.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// 一次取全部, nothing more to load
				afv_three.onFooterLoadFinish();
			}
		});
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so this is the first load as well.
		super.onResume();
		// 评价后回到这里时刷新状态
		myrescue();
	}

	/**
	 * Posts uid = MyApplication.userid. It expects {status, data:[{id, name, serviceaddress, time,
	 * photo, status}]}, and any missing field throws JSONException.
	 */
	private void myrescue() {
		AbRequestParams params = new AbRequestParams();
		params.put("uid", MyApplication.userid);
		Request.Post(URL.myrescue, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// Any status other than "1", or any parse error, leaves the old rows on
					// screen.
					if (json.get("status").toString().equals("1")) {
						JSONArray data = json.getJSONArray("data");
						// The list is cleared only once a good answer arrives, and just before it
						// is refilled, so repeated refreshes never duplicate rows.
						list.clear();
						for (int i = 0; i < data.length(); i++) {
							JSONObject _json = data.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", _json.get("id").toString());
							map.put("name", _json.get("name").toString());
							// Example: id 57 is shown as "救援编号：57".
							map.put("bianhao", "救援编号：" + _json.get("id").toString());
							map.put("dizhi", _json.get("serviceaddress").toString());
							map.put("time", _json.get("time").toString());
							map.put("url", _json.get("photo").toString());
							// A record status of "2" shows 已评价, and every other value shows 去评价.
							map.put("zhuangtai", _json.get("status").toString().equals("2") ? "已评价" : "去评价");
							list.add(map);
						}
						madapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A failure only shows a toast, and the previous rows stay.
				Toast.makeText(Rescue_evaluation.this, "网络连接超时，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				// This runs after both success and failure, including refreshes started by
				// onResume rather than by a pull.
				afv_three.onHeaderRefreshFinish();
			}
		});
	}
}
