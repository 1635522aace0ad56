/*
 * Loads a paged list of records from the maintain_info endpoint into a pull-to-refresh list, using
 * one shared page counter and one backing list. onCreateView binds the views, builds the adapter
 * over the list and requests page 1. A header pull clears the list and restarts at page 1, while a
 * footer pull moves to the next page and appends its rows. Each response path that reaches the
 * spinners ends both the header and the footer spinner, and a failed request steps the page back
 * so the same page is asked for again.
 */
package com.obvivio.modular.mine.fragment;

import android.annotation.SuppressLint;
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
import com.obvivio.modular.mine.BaseAdapter.AuditBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class Audit extends AbFragment {
	AbPullToRefreshView afv_three;
	private MyApplication application;
	View view;
	ListView lv_sanbao;
	public Application abApplication=null;
	TextView tv_sanbao_wu;
	int page=1;
	AuditBaseAdapter myBaseAdapter;
	private ArrayList<Map<String, Object>> arrayList;
	int aa;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.three, null, false);
		// init registers listeners that read arrayList and myBaseAdapter before those are assigned
		// below; this works because the listeners only run on later user pulls.
		init();
		 arrayList = new ArrayList<Map<String,Object>>();
		 myBaseAdapter = new AuditBaseAdapter(getActivity().getApplicationContext(),arrayList);
		 lv_sanbao.setAdapter(myBaseAdapter);
		 application=(MyApplication)abApplication;
		 maintaininfo();
		return view;
	}
	
	public void init() {
		lv_sanbao=(ListView)view.findViewById(R.id.lv_sanbao);
		tv_sanbao_wu=(TextView)view.findViewById(R.id.tv_sanbao_wu);
		afv_three=(AbPullToRefreshView)view.findViewById(R.id.afv_three);
		//下来刷新
		afv_three.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Clearing before the request leaves the list empty until page 1 arrives;
				// resetting page makes the next footer pull ask for page 2.
				arrayList.clear();
				myBaseAdapter.notifyDataSetChanged();
				page=1;
				aa=0;
				maintaininfo();
			}
		});
		afv_three.setOnFooterLoadListener(new OnFooterLoadListener(){
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				page++;
				maintaininfo();
			}
		});
	}
	
	public void maintaininfo(){
		AbRequestParams requestParams=new AbRequestParams();
		requestParams.put("userid",MyApplication.userid);
		requestParams.put("page",page);
		// agree is sent as the fixed value "2" with every page request.
		requestParams.put("agree","2");
		Request.Post("http://www.shop.example/index.php/Home/api/maintain_info.html",requestParams, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result=new JSONObject(content);
					// The test passes only when status arrives as the JSON string "1"; each
					// element of data then becomes one map appended to the list, so pages
					// accumulate in request order.
					if(result.get("status").equals("1")){
						afv_three.setVisibility(View.VISIBLE);
						 tv_sanbao_wu.setVisibility(View.GONE);
						JSONArray jsonArr = result.getJSONArray("data");
						for(int i=0;i<jsonArr.length();i++){
							JSONObject _json=jsonArr.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();	
							map.put("orderNo", _json.get("orderNo").toString());
							map.put("goodsurl", _json.get("goodsThums").toString());
							map.put("goodsName",_json.get("goodsName").toString());
							map.put("remark", _json.get("remark").toString());
							map.put("phone", _json.get("userphone1").toString());
							map.put("shu",1);
							map.put("goodsId",_json.get("goodsId").toString());
							map.put("orderId", _json.get("orderId").toString());
							map.put("photo", _json.get("photo").toString());
							//获取留言内容
							map.put("content", _json.get("content").toString());
							//收货地址
							map.put("address",  _json.get("address").toString());
							map.put("phone", _json.get("phone").toString());
							map.put("titime", _json.get("m_time").toString());
							arrayList.add(map);
							
						}
						myBaseAdapter.notifyDataSetChanged();
						// 返回刷新
						afv_three.onFooterLoadFinish();
						afv_three.onHeaderRefreshFinish();
					}else{
						// A non-success answer on a later page means there are no more rows, so
						// existing rows stay and a toast says everything is loaded; on page 1 the
						// list is hidden and the empty-state text shown instead.
						if(page>1){
							afv_three.onFooterLoadFinish();
							afv_three.onHeaderRefreshFinish();
							Toast.makeText(getActivity(), "已经加载完全部了", 5000).show();
							
							
						}
						else{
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
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// The fragment may already be detached when the response arrives, so the toast is
				// skipped when there is no activity.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接超时请重试", 5000).show();
				}
				afv_three.onHeaderRefreshFinish();
				afv_three.onFooterLoadFinish();
				// Undo the footer increment so the failed page is requested again, e.g. a failed
				// load of page 3 leaves page at 2 and the next pull asks for 3; page 1 is never
				// decremented.
				if (page > 1) page--;
			}
		});
		
	}
}
