/*
 * Shows items in a grid with paging and opens the detail screen for a tapped item. getgoodsscores
 * posts the current page and appends one map per returned item to list, which the adapter
 * displays. Pulling down resets page to 1 and clears the list before reloading. Pulling up
 * increments page and appends the next batch. A failed request steps page back so the same page is
 * fetched again, and the empty-state text replaces the grid only when a non-"1" status arrives
 * while the list is empty.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.BaseAdapter.IntegralMallBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Integral_mall  extends AbActivity{

	/******************************** 控件 *******************************/
	/**
	 * 标题显示
	 * 
	 */
	private AbTitleBar mAbTitleBar = null;
	
	/******************************** 控件 *******************************/
	
	/****************************** 变量 *******************************/
	IntegralMallBaseAdapter myBaseAdapter;
	GridView integral_gridview;
	List<Map<String,Object>> list;
	/**
	 * Current page sent to the server, starting at 1; changed only by the refresh and load
	 * listeners and by the failure rollback.
	 */
	int page=1;
	AbPullToRefreshView afv_integeral;
	TextView tv_ivtegeral_mall;
	
	/*****************************  变量 *********************************/
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局界面
		setAbContentView(R.layout.integeral_mall);
		// 获取标题栏 对象
		mAbTitleBar = this.getTitleBar();
		// 设置标题栏
		mAbTitleBar.setTitleText(R.string.integral_mall);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100); 
		integral_gridview=(GridView) findViewById(R.id.integral_gridview);
		// 商城数据
		list=new ArrayList<Map<String,Object>>();
		myBaseAdapter=new IntegralMallBaseAdapter(getApplicationContext(),list);
		integral_gridview.setAdapter(myBaseAdapter);
		
		afv_integeral=(AbPullToRefreshView) findViewById(R.id.afv_integeral);
		tv_ivtegeral_mall=(TextView) findViewById(R.id.tv_ivtegeral_mall);
		// This text is shown only when the first response has no items; otherwise the pull view
		// stays visible.
		tv_ivtegeral_mall.setText("暂时没有积分商品");
		// 下拉刷新
		afv_integeral.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Clearing and notifying before the request removes the old rows, so the reloaded
				// first page replaces the list instead of being appended to it.
				page=1;
				list.clear();
				myBaseAdapter.notifyDataSetChanged();
				// 得到积分资讯刷新
				getgoodsscores();
			}
		});
		// 上拉加载
		afv_integeral.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Incremented before the request; onFailure undoes it so the same page can be
				// retried.
				page=page+1;
				// 得到积分资讯刷新
				getgoodsscores();
			}
		});
		
		getgoodsscores();
		
		/**
		 * 跳转积分详细商品
		 */
		integral_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 跳转积分商品详细页面
				Intent intent=new Intent(Integral_mall.this, Integral_details.class);
				Bundle mBundle = new Bundle();
				// Integral_details reads "key" and "img" with getSerializable and toString, so
				// both are passed as strings; goodsid is stored as a raw JSON value and converted
				// here.
				mBundle.putSerializable("key",list.get(position).get("goodsid").toString() );
				mBundle.putSerializable("qg", "1");
				mBundle.putSerializable("img", list.get(position).get("integral_image").toString());
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			
		});
	}
	
	
	
	
	
	/**
	 * 得到积分资讯
	 */
	private void getgoodsscores() {
        AbRequestParams requestparams = new AbRequestParams();
        requestparams.put("page",page);//用于分页
		Request.Post("http://www.shop-api.example/index.php/home/api/getgoodsscores.html", requestparams,
        new AbStringHttpResponseListener() {

				@Override
				public void onStart() {

				}
				@Override
				public void onSuccess(int statusCode, String content) {
					JSONObject result;
					
					try {
						result = new JSONObject(content);
						// Here status is compared with equals on the raw object, so only the JSON
						// string "1" matches; a numeric 1 would be an Integer and take the else
						// branch.
						if(result.get("status").equals("1")){
							afv_integeral.setVisibility(View.VISIBLE);
							tv_ivtegeral_mall.setVisibility(View.GONE);
							JSONArray jsonArr = result.getJSONArray("message");
						
							Map<String, Object> map = new HashMap<String, Object>();
							
							for(int i=0;i<jsonArr.length();i++){
								
								JSONObject _json = jsonArr.getJSONObject(i);
								
								map = new HashMap<String, Object>();
								
								// goodsImg is appended to a fixed site root to form an absolute
								// URL for the adapter's image view.
								map.put("integral_image","http://www.shop-api.example/"+_json.get("goodsImg"));
								map.put("tv_integral_item",_json.get("goodsName").toString());
								
								map.put("tv_jifen", _json.get("how_many_score")+"积分");
								map.put("tv_integra_more", "更多>>");
								// Key names must match what the adapter and the item click
								// listener read; goodsid is read back at click time.
								map.put("goodsid", _json.get("goodsId"));
								
								list.add(map);
							}
						}else{
							// A non-"1" status means no items for this page: with an empty list
							// the empty text is shown, otherwise a toast reports that everything
							// is loaded.
							if(list.size()<1){
								afv_integeral.setVisibility(View.GONE);
								tv_ivtegeral_mall.setVisibility(View.VISIBLE);
							}else{
								Toast.makeText(Integral_mall.this,  "已经加载完全部了", 5000).show();
							}
						}
						// Both the header and footer animations are finished whichever gesture
						// started the request, since this code cannot tell which one did.
						myBaseAdapter.notifyDataSetChanged();
						afv_integeral.onFooterLoadFinish();
						afv_integeral.onHeaderRefreshFinish();

					} catch (JSONException e) {

						e.printStackTrace();

					} 

				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					Toast.makeText(Integral_mall.this, "网络连接超时", 5000).show();
					// Example: if loading page 3 fails, page goes back to 2, so the next pull-up
					// requests 3 again; page 1 is never decremented.
					if (page > 1) page--;
					afv_integeral.onFooterLoadFinish();
					afv_integeral.onHeaderRefreshFinish();

				}

				@Override
				public void onFinish() {

				}
			});
	}
	

}
