/*
 * Lists knowledge categories fetched from the server in a pull-to-refresh list. A header pull
 * empties the list and fetches it again. A footer pull finishes at once, because there is no
 * paging. The list field is the backing data of madapter, so fetches add to it and then notify the
 * adapter. Tapping a category opens KnowldgeQuetionActivity with its id and name.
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
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Knowledge_Base extends AbActivity {
	private ArrayList<Map<String, Object>> list;
	ListView lv_sanbao;
	private AbTitleBar mAbTitleBar = null;
	SimpleAdapter madapter;
	private JSONArray jsonArr;
	AbPullToRefreshView afv_three;
	TextView tv_sanbao_wu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.three);
		init();
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.knowledge_base);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		knowButton();

	}

	@SuppressWarnings("deprecation")
	private void init() {
		// The list must exist before the SimpleAdapter is built over it below. Later code mutates
		// this same instance instead of replacing it.
		list = new ArrayList<Map<String, Object>>();
		lv_sanbao = (ListView) findViewById(R.id.lv_sanbao);
		lv_sanbao.setDividerHeight(0);
		tv_sanbao_wu = (TextView) findViewById(R.id.tv_sanbao_wu);
		tv_sanbao_wu.setText("亲，还没有信息哟！");
		// The empty view shows the message while the list has no rows, for example before the
		// first reply arrives or when "data" is an empty array.
		lv_sanbao.setEmptyView(tv_sanbao_wu);
		afv_three = (AbPullToRefreshView) findViewById(R.id.afv_three);
		afv_three.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// knowButton only appends, so clearing first keeps a refresh from duplicating
				// every category.
				list.clear();
				madapter.notifyDataSetChanged();

				knowButton();

			}
		});
		afv_three.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// No further page is requested, so the footer indicator is dismissed immediately.
				afv_three.onFooterLoadFinish();

			}
		});
		// Each row shows the map value under "bt_oil_spill" in the TextView tv_oil_spill.
		madapter = new SimpleAdapter(Knowledge_Base.this, list, R.layout.knowledge_item, new String[] { "bt_oil_spill" },
				new int[] { R.id.tv_oil_spill });
		lv_sanbao.setAdapter(madapter);
		// listview的点击事件
		lv_sanbao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Knowledge_Base.this,KnowldgeQuetionActivity.class);
				Bundle bundle = new Bundle();
				// The id is kept as its raw JSON value, and toString turns it into the String that
				// KnowldgeQuetionActivity expects under "key".
				bundle.putSerializable("key",list.get(position).get("id").toString());
				// The row label is passed on as "type", and the next screen uses it as its
				// heading.
				bundle.putSerializable("type",list.get(position).get("bt_oil_spill").toString());
				intent.putExtras(bundle);
				Knowledge_Base.this.startActivity(intent);
				
			}
		});

	}

	// 知识仓库button添加
	private void knowButton() {
		AbRequestParams params = new AbRequestParams();
		// The request carries no parameters; the server returns every category.
		Request.Post("http://www.service.example/index.php/Home/api/know.html", params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(Knowledge_Base.this, "网络连接超时", 5000).show();
				// Both indicators are finished on failure too, so a failed pull does not leave a
				// spinner running.
				afv_three.onHeaderRefreshFinish();
				afv_three.onFooterLoadFinish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = new JSONObject(content);
					JSONArray jsonArr = result.getJSONArray("data");
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject _json = jsonArr.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						// The server field "type" is the category name shown in the row.
						map.put("bt_oil_spill", _json.get("type").toString());
						map.put("id", _json.get("id"));
						list.add(map);
					}
					madapter.notifyDataSetChanged();
					// Both indicators are finished whichever pull started the load. On a parse
					// error neither is finished.
					afv_three.onFooterLoadFinish();
					afv_three.onHeaderRefreshFinish();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
