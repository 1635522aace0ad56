/*
 * Lists, page by page, the comments left for one service station, whose id arrives in the key
 * extra. getcomment posts the id and the current page; pulling the header resets page to 1, and
 * pulling the footer advances it before calling again. A reply with status 1 turns each entry of
 * its message array into a row map and appends it to arrayList, which the adapter was built over,
 * clearing the list first for page 1. After each parsed reply, the list is shown if it has rows,
 * otherwise the 暂无评价记录 text.
 */
package com.obvivio.groundservice.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.MyApplication;
import com.obvivio.groundservice.adapter.ServiceBaseAdapater;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务站评价记录
 * @className Service_evaluation   
 *        
 */
public class Service_evaluation extends AbActivity {

	private MyApplication application;

	ListView lv_sanbao;
	ServiceBaseAdapater myBaseAdapter;
	TextView tv_sanbao_wu;
	AbPullToRefreshView afv_three;
	String id;
	private ArrayList<Map<String, Object>> arrayList;
	/**
	 * 1-based page index sent with every request; the failure paths step it back but never below
	 * 1.
	 */
	int page = 1;
	private AbTitleBar mAbTitleBar = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.three);
		// init binds the views and both pull listeners; the first request is made at the end of
		// onCreate with page 1.
		init();
		Bundle bundle = getIntent().getExtras();  
		arrayList = new ArrayList<Map<String, Object>>();
		id =(String) bundle.getSerializable("key");
		// The adapter gets arrayList itself; replies change that list and call
		// notifyDataSetChanged instead of building a new adapter.
		myBaseAdapter = new ServiceBaseAdapater(getApplicationContext(),
				arrayList);
		application = (MyApplication) abApplication;
		lv_sanbao.setAdapter(myBaseAdapter);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(" 服务站评价记录");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		getcomment();
	}
	
	
	private void init() {
		lv_sanbao = (ListView) findViewById(R.id.lv_sanbao);
		tv_sanbao_wu = (TextView) findViewById(R.id.tv_sanbao_wu);
		tv_sanbao_wu.setText("暂无评价记录！");
		afv_three = (AbPullToRefreshView) findViewById(R.id.afv_three);
		afv_three.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// The first page's reply replaces the list, so the result after a refresh is just
				// that page and a failed refresh keeps what is shown.
				page = 1;
                getcomment();

			}
		});
		afv_three.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// page goes up before the request; a failed or refused request takes it back, an
				// empty page keeps it.
				page=page+1;
				getcomment();
			}
		});
	}



	private void getcomment() {
		AbRequestParams requestParams = new AbRequestParams();
		System.out.println("===========服务站id======="+id);
		requestParams.put("id", id);
		requestParams.put("page", page);
		Request.Post("http://www.server.example/index.php/Home/api/getcomment.html", requestParams,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						Toast.makeText(Service_evaluation.this, "网络连接超时请重试",
								5000).show();
						// Both indicators are finished because the callback can't tell whether a
						// header refresh or a footer load sent the request.
						afv_three.onHeaderRefreshFinish();
						afv_three.onFooterLoadFinish();
						if (page > 1) page--;
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						try {	
							JSONObject result = new JSONObject(content);
							// A status other than "1" does not update the list.
							if (result.get("status").toString().equals("1")) { 
							JSONArray jsonArr = result.getJSONArray("message");
							// Example: ten rows are shown and a refresh returns an empty message
							// array; after the clear there are zero rows, so the empty text
							// replaces the list below.
							if (page == 1) arrayList.clear();
							if(jsonArr.length()>0){
								for (int i = 0; i < jsonArr.length(); i++) {
									// Each row maps the entry's userPhoto, userName, reason and
									// update_time to the keys the row adapter is given.
									Map<String, Object> map = new HashMap<String, Object>();
									JSONObject _json = jsonArr.getJSONObject(i);
									map.put("iv_photo_service", _json.get("userPhoto").toString());
									map.put("tv_service_name", _json.get("userName").toString());
									map.put("tv_service_meirong", _json.get("reason").toString());
									map.put("tv_service_time", _json.get("update_time").toString());
									arrayList.add(map);
								}
								myBaseAdapter.notifyDataSetChanged();
								afv_three.onFooterLoadFinish();
			            		afv_three.onHeaderRefreshFinish();
								}else{
									myBaseAdapter.notifyDataSetChanged();
				            		afv_three.onFooterLoadFinish();
				            		afv_three.onHeaderRefreshFinish();
									Toast.makeText(Service_evaluation.this, "已经加载完全部了", 5000).show();	
								}
							} else {
								afv_three.onHeaderRefreshFinish();
								afv_three.onFooterLoadFinish();
								if (page > 1) page--;
							}
							// Runs after every parsed reply, whatever the status, so visibility
							// follows arrayList's size; a JSONException skips it.
							if (arrayList.size() > 0) {
								lv_sanbao.setVisibility(View.VISIBLE);
								tv_sanbao_wu.setVisibility(View.GONE);
								afv_three.setVisibility(View.VISIBLE);
							} else {
								afv_three.setVisibility(View.GONE);
								lv_sanbao.setVisibility(View.GONE);
								tv_sanbao_wu.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}		
					}
 
				});
		
	}
	
}
