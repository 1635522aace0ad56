/*
 * Shows a list of help topics fetched from the server and opens a detail screen for the tapped
 * topic. onCreateView inflates the layout, wires the item click listener, starts the load with
 * help() and then binds a SimpleAdapter to dataList. The response is handled in a callback, and
 * onSuccess relies on simp_adapter already being assigned when it appends rows and calls
 * notifyDataSetChanged. dataList is the one store shared by the adapter, the click handler and the
 * callback. Each row map carries an id for navigation plus the icon and title keys the adapter
 * displays.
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
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.activity.Help_details;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends AbFragment{
	View view;
	public Application abApplication = null;
	private MyApplication application;
	/**
	 * Rows shown by the list, each holding "id", "image" and "tv_helpfeed"; list positions index
	 * into it directly.
	 */
	private List<Map<String, Object>> dataList;
	private SimpleAdapter simp_adapter;
	ListView lv_help_feedback;//寻求帮助listview
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.help, null, false);
		application = (MyApplication) abApplication;
		lv_help_feedback=(ListView)view.findViewById(R.id.lv_help_feedback);//寻求帮助列表
		dataList = new ArrayList<Map<String, Object>>();
		// 给listview设置条目点击事件
		lv_help_feedback.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's id string is passed to the detail screen under the extra "key";
				// position is used as a dataList index, so row order must match list order.
				Intent intent = new Intent(getActivity(), Help_details.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("key",
						dataList.get(position).get("id").toString());
				intent.putExtras(mBundle);
				startActivity(intent);

			}
		});
		// onSuccess uses simp_adapter, which is assigned on the next lines, so the callback must
		// run after onCreateView has finished building the adapter.
		help();
		// The keys "image" and "tv_helpfeed" bind in order to image_nav and tv_helpfeed in each
		// item layout; "id" is kept only for the click handler.
		simp_adapter = new SimpleAdapter(getActivity(),
				dataList, R.layout.help_feedback_item, new String[] { "image",
						"tv_helpfeed" }, new int[] {
						R.id.image_nav, R.id.tv_helpfeed });
		lv_help_feedback.setAdapter(simp_adapter);
		return view;
	}

	/**
	 * 寻求帮助数据加载
	 */
	private void help() {
		AbRequestParams requestparams =new AbRequestParams();
		Request.Post("http://www.api-host.example/index.php/home/Api/help.html", requestparams, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject strjson=new JSONObject(content);
					if (strjson.get("data")!=null) {
						JSONArray jsonArr = strjson.getJSONArray("data");
						for(int i=0;i<jsonArr.length();i++){
							Map<String,Object> map=new HashMap<String,Object>();
							JSONObject _json=jsonArr.getJSONObject(i);
							map.put("id", _json.get("id").toString());
							// Every row gets the same drawable; only the id and the htitle text
							// come from the server item.
							map.put("image", R.drawable.nav_4);
							map.put("tv_helpfeed", _json.get("htitle").toString());
							dataList.add(map);
						}
						
					}
					// Runs even when no rows were added, so the list redraws from whatever
					// dataList holds.
					simp_adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A response that fails to parse leaves dataList and the list unchanged.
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
				Toast.makeText(getActivity(), "网络连接超时请重试",5000).show();
				
			}
		});
		
	}
	
}
