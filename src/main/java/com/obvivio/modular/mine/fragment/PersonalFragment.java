/*
 * Shows the user's personal messages as a paged list loaded from the server, with pull-down
 * restarting at page one and pull-up fetching the next page. The page counter and the row list are
 * shared by both gesture listeners and by getmessage, which posts the user id, page and message
 * type and appends the rows of each reply. A reply without status "2" shows the empty-data text on
 * page one but only a toast on later pages. Success and failure both reset the header and footer
 * loading states; a JSON parse error only prints the trace.
 */
package com.obvivio.modular.mine.fragment;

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
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.BaseAdapter.MessPersonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心   个人消息
 */
public class PersonalFragment extends AbFragment {
	AbPullToRefreshView afv_personal;//下拉刷新
	TextView tv_personal;//暂无数据提示
	ListView lv_personal;//内容列表
	View view;//view
	/**
	 * Rows grow by one batch per successful page and are cleared only on header refresh, so pages
	 * stay in request order.
	 */
	List<Map<String, Object>> list;//内容列表数据
	MessPersonAdapter myBaseAdapter;//适配器
	private MyApplication application;//公用数据
	/**
	 * One-based page number sent with each request; only the pull gestures and onFailure change
	 * it.
	 */
	int page=1;//当前页
	public Application abApplication = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent and attachToRoot false; the fragment returns the view itself.
		view = inflater.inflate(R.layout.personal, null,
				false);
		application = (MyApplication) abApplication;
		lv_personal=(ListView) view.findViewById(R.id.lv_personal);
		list=new ArrayList<Map<String,Object>>();
		// The list is handed to the adapter here, and every later change to it is followed by
		// notifyDataSetChanged.
		myBaseAdapter= new MessPersonAdapter(getActivity(),list);
		lv_personal.setAdapter(myBaseAdapter);//设置内容列表
		afv_personal=(AbPullToRefreshView) view.findViewById(R.id.afv_personal);
		tv_personal=(TextView) view.findViewById(R.id.tv_personal);
		afv_personal.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {//上拉操作
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// The page is bumped before the request is sent; a failed request steps it back,
				// an empty page does not.
				page++;
				getmessage();//发送请求
			}
		});
		afv_personal.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {//下拉刷新
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Reset and emptied before the request so fresh page-one rows are not appended
				// after stale ones; notifying clears the screen at once.
				page=1;
				list.clear();
				myBaseAdapter.notifyDataSetChanged();
				getmessage();//发送请求
			}
		});
		// First load, for page 1, when the view is built.
		getmessage();//发送请求
		return view;
	}
	/**
	 * 获取消息
	 */
	private void getmessage(){
		AbRequestParams requestparams=new AbRequestParams();
		// The user id comes from a static field on the application class, and msgtype "1" selects
		// this list, while PlatformFragment sends "0".
		requestparams.put("id", MyApplication.userid);
		requestparams.put("page", page);
		requestparams.put("msgtype", "1");
		Request.Post("http://www.shop.example/index.php/home/api/getmessage.html",requestparams, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject result;
				try {
					result = new JSONObject(content);
					// Only the string "2" counts as data; a missing status key throws
					// JSONException and ends in the catch below.
					boolean hasData=result.get("status").equals("2");//获取状态值
					if(hasData){
						tv_personal.setVisibility(View.GONE);//没数据文本隐藏
						lv_personal.setVisibility(View.VISIBLE);//显示列表
						JSONArray jsonArr=result.getJSONArray("message");//获取消息集合
						for(int i=0;i<jsonArr.length();i++){
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject _json = (JSONObject) jsonArr.get(i);
							// Every row gets the same placeholder image and the message text; a
							// missing msgContent throws JSONException and skips the notify and
							// resets below.
							map.put("image_mess", R.drawable.image_empty);
							map.put("tv_messages_title", _json.get("msgContent").toString());
							list.add(map);
						}
						myBaseAdapter.notifyDataSetChanged();//刷新列表
						afv_personal.onFooterLoadFinish();//恢复上拉操作状态
						afv_personal.onHeaderRefreshFinish();//恢复下拉刷新状态
					}else{//没有数据，已加载到底了，请求错误
						// Example: a pull-up to page 3 with no data keeps the two pages already
						// shown, while the same reply for page 1 means the user has no messages.
						if(page>1){//如果page大于1
							afv_personal.onFooterLoadFinish();//恢复上拉操作状态
							afv_personal.onHeaderRefreshFinish();//恢复下拉刷新状态
							Toast.makeText(getActivity(), "已经到底了", 5000).show();
						}else{
							tv_personal.setVisibility(View.VISIBLE);//显示没数据文本
							lv_personal.setVisibility(View.GONE);//隐藏列表
							afv_personal.onFooterLoadFinish();//恢复上拉操作状态
							afv_personal.onHeaderRefreshFinish();//恢复下拉刷新状态
						}
					}
				} catch (JSONException e) {
					// On this path neither loading indicator is reset.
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
				afv_personal.onHeaderRefreshFinish();
				afv_personal.onFooterLoadFinish();
				// Example: a failed pull-up for page 3 returns the counter to 2, so the next
				// pull-up asks for page 3 again; the guard keeps it at 1 when the first load
				// fails.
				if (page > 1) page--;
			}
		});
	}
}
