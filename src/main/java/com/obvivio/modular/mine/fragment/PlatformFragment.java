/*
 * Shows platform announcements as a paged list, using the same endpoint as the personal list but
 * with message type "0". The row list and page counter are shared by the pull-down refresh, the
 * pull-up load, getmessage and the row click listener. Each reply with status "2" appends rows
 * holding the announcement id, text and creation time. Tapping a row opens News_details and passes
 * that row's id. Empty replies show the no-data text only on page one and a toast after that.
 * Failures step the page back and end both loading states.
 */
package com.obvivio.modular.mine.fragment;

import android.app.Application;
import android.content.Intent;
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
import com.obvivio.modular.mine.BaseAdapter.MessPlatformAdapter;
import com.obvivio.modular.mine.activity.News_details;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心   平台公告
 */
public class PlatformFragment extends AbFragment {
	AbPullToRefreshView afv_platform;//下拉刷新控件
	TextView tv_platform;//暂无消息的文字提示
	ListView lv_platform;//消息内容列表
	View view;
	/**
	 * Rows read by the adapter and by the click listener, which needs each row's "id"; appended
	 * per page, cleared on header refresh.
	 */
	List<Map<String, Object>> list;
	MessPlatformAdapter myBaseAdapter;
	private MyApplication application;//公用数据
	/**
	 * One-based page sent with each request, moved only by the pull gestures and onFailure.
	 */
	int page=1;
	public Application abApplication = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.platform, null,
				false);
		application = (MyApplication) abApplication;
		lv_platform=(ListView) view.findViewById(R.id.lv_platform);
		list=new ArrayList<Map<String,Object>>();
		myBaseAdapter= new MessPlatformAdapter(getActivity(),list);
		lv_platform.setAdapter(myBaseAdapter);//设置内容列表适配器
		lv_platform.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表点击监听
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						News_details.class);//启动新闻详情页
				//用Bundle携带数据
				Bundle mBundle = new Bundle();
				// position indexes straight into list, so this relies on list matching the adapter
				// rows, kept in step by the notify after every change. The id is sent as a String
				// under "key".
				mBundle.putSerializable("key", list.get(position).get("id").toString());
				intent.putExtras(mBundle);
				startActivity(intent);//启动新闻详情页
			}
		});
		afv_platform=(AbPullToRefreshView) view.findViewById(R.id.afv_platform);
		tv_platform=(TextView) view.findViewById(R.id.tv_platform);
		afv_platform.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {//上拉操作
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Bumped before sending; onFailure steps it back, but an empty page leaves it
				// raised.
				page++;
				getmessage();//发送请求
			}
		});
		afv_platform.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {//下拉刷新
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Restarts at page 1 with an empty list so refreshed rows don't follow stale ones.
				page=1;
				list.clear();
				myBaseAdapter.notifyDataSetChanged();
				getmessage();//发送请求
			}
		});
		// First load, for page 1, when the view is created.
		getmessage();//发送请求
		return view;
	}
	
	/**
	 * 获取消息内容
	 */
	private void getmessage(){
		AbRequestParams requestparams=new AbRequestParams();
		requestparams.put("id", MyApplication.userid);
		requestparams.put("page", page);
		// Message type "0" picks announcements; the user id comes from a static field on the
		// application class.
		requestparams.put("msgtype", "0");
		Request.Post("http://www.shop.example/index.php/home/api/getmessage.html",requestparams, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject result;
				try {
					result = new JSONObject(content);
					
					// Data only when status equals the string "2"; a missing key throws
					// JSONException.
					boolean hasData=result.get("status").equals("2");
					if(hasData){
						tv_platform.setVisibility(View.GONE);//隐藏文字提示
						lv_platform.setVisibility(View.VISIBLE);//显示列表
						JSONArray jsonArr=result.getJSONArray("message");
						for(int i=0;i<jsonArr.length();i++){
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject _json = (JSONObject) jsonArr.get(i);
							// The id is kept so a tap can open the details. Each field is read
							// with get, so a missing one throws and skips the remaining rows and
							// the notify.
							map.put("id", _json.get("id").toString());
							map.put("tv_platform_itemname", _json.get("msgContent").toString());
							map.put("tv_platform_itemtime", _json.get("createTime").toString());
							list.add(map);
						}
						myBaseAdapter.notifyDataSetChanged();
						afv_platform.onFooterLoadFinish();//结束上拉操作状态
						afv_platform.onHeaderRefreshFinish();//结束下拉刷新状态
					}else{//获取为空或者超过范围
						// Example: an empty reply for page 4 keeps the three pages shown and
						// toasts; for page 1 the list is swapped for the no-data text.
						if(page>1){
							afv_platform.onFooterLoadFinish();//结束上拉操作状态
							afv_platform.onHeaderRefreshFinish();//结束下拉刷新状态
							Toast.makeText(getActivity(), "已经到底了", 5000).show();
						}else{
							tv_platform.setVisibility(View.VISIBLE);//显示文字提示
							lv_platform.setVisibility(View.GONE);//隐藏列表
							afv_platform.onFooterLoadFinish();//结束上拉操作状态
							afv_platform.onHeaderRefreshFinish();//结束下拉刷新状态
						}
					}
				} catch (JSONException e) {
					// A parse error only logs; the loading indicators stay in their busy state.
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
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast.makeText(getActivity(), "网络连接超时", 5000).show();
				afv_platform.onHeaderRefreshFinish();//结束下拉刷新状态
				afv_platform.onFooterLoadFinish();//结束上拉操作状态
				// Example: a failed load of page 2 sets page back to 1, so the next pull-up
				// retries page 2; the guard keeps page from going below 1.
				if (page > 1) page--;
			}
		});
	}

}
