/*
 * Shows the user's personal messages (msgtype 1) in a paged pull-to-refresh list and opens a
 * detail screen for the tapped message. onCreateView finds the views, binds MessPersonAdapter to
 * list, registers the footer, header and item-click listeners, and requests page 1 with
 * getmessage. Each response with status "2" appends one map per message holding a fixed
 * placeholder image, the message text and its id. Any other status means either the end of the
 * data (page above 1) or an empty inbox, which swaps the list for tv_personal. page is advanced by
 * pull-up, reset by pull-down and stepped back on network failure.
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
import com.obvivio.modular.mine.BaseAdapter.MessPersonAdapter;
import com.obvivio.modular.mine.activity.News_details;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Personal extends AbFragment {

	AbPullToRefreshView afv_personal;// 上下拉刷新
	View view;
	private MyApplication application;
	public Application abApplication = null;
	List<Map<String, Object>> list;
	MessPersonAdapter myBaseAdapter; // 自定义适配器
	ListView lv_personal; // personal列表
	TextView tv_personal;// 无数据
	/**
	 * 1-based page sent with each request; list holds the messages of pages 1 through this value.
	 */
	int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal, null, false);
		application = (MyApplication) abApplication;
		lv_personal = (ListView) view.findViewById(R.id.lv_personal);
		list = new ArrayList<Map<String, Object>>();

		myBaseAdapter = new MessPersonAdapter(getActivity(), list);
		lv_personal.setAdapter(myBaseAdapter);

		afv_personal = (AbPullToRefreshView) view
				.findViewById(R.id.afv_personal);
		tv_personal = (TextView) view.findViewById(R.id.tv_personal);
		// 上下拉刷新
		afv_personal
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// Advanced before the request; onFailure rolls it back if the load does
						// not complete.
						page++;
						getmessage();

					}
				});
		afv_personal
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// 刷新第一页，当刷新的时候移除原来list里面的数据，如果不移除就会产生重复的数据
						page = 1;
						list.clear();
						myBaseAdapter.notifyDataSetChanged();
						getmessage();
					}
				});

		lv_personal
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Passes the message id under "key"; position indexes list directly, so
						// rows must stay in list order.
						Intent intent = new Intent(getActivity(),
								News_details.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("key", list.get(position)
								.get("id").toString());
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});
		getmessage();
		return view;
	}

	/**
	 * 个人消息
	 */
	private void getmessage() {
		AbRequestParams requestparams = new AbRequestParams();
		requestparams.put("id", MyApplication.userid); // 用户id
		requestparams.put("page", page);
		requestparams.put("msgtype", "1"); // 个人消息
		Request.Post("http://www.api-host.example/index.php/home/api/getmessage.html",
				requestparams, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							if (jsonObject.get("status").equals("2"))// 为2时请求成功
							{
								tv_personal.setVisibility(View.GONE); // 无数据
								lv_personal.setVisibility(View.VISIBLE);
								// Rows come from the "message" array of the response.
								JSONArray jsonArray = jsonObject
										.getJSONArray("message");
								for (int i = 0; i < jsonArray.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									JSONObject messageJson = (JSONObject) jsonArray
											.get(i);
									// Every row uses the same placeholder drawable; only the text
									// and id come from the server.
									map.put("image_mess", R.drawable.image_empty);
									map.put(
											"tv_messages_title",
											messageJson.get("msgContent")
													.toString());
									map.put("id", messageJson.get("id")
											.toString());
									list.add(map);
								}
								myBaseAdapter.notifyDataSetChanged();
								afv_personal.onFooterLoadFinish();
								afv_personal.onHeaderRefreshFinish();
							} else {
								// Example: pulling up from page 1 to 2 with no further messages
								// keeps the page-1 rows and shows the end-of-list toast; the same
								// status on page 1 means there are no messages at all.
								if (page > 1) {
									afv_personal.onFooterLoadFinish();
									afv_personal.onHeaderRefreshFinish();

									Toast.makeText(getActivity(), "已经到底了",
											5000).show();

								} else {
									tv_personal.setVisibility(View.VISIBLE);
									lv_personal.setVisibility(View.GONE);

									afv_personal.onFooterLoadFinish();
									afv_personal.onHeaderRefreshFinish();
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
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Each failure resets both pull states so the user can retry.
						Toast.makeText(getActivity(), "网络连接超时", 5000).show();
						afv_personal.onHeaderRefreshFinish();
						afv_personal.onFooterLoadFinish();
						// Only footer loads above page 1 are rolled back, so page never drops
						// below 1.
						if (page > 1) page--;
					}
				});
	}

}
