/*
 * Shows a grid of fault types fetched from the server and opens a detail screen for the tapped
 * one. onCreate binds the grid to the list arr through CarSelfBaseAdapter, then fault() posts a
 * request whose success callback appends one map per returned item and refreshes the adapter. Each
 * map holds the item id and its gz_type text under the key tv_chuanzhen, and a tap passes both to
 * Trouble_details as "key" and "name".
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.BaseAdapter.CarSelfBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trouble extends AbActivity {
	GridView car_self_gridview;
	 private CarSelfBaseAdapter carBaseAdapter;
	 /**
	  * Backing list held by both this activity and the adapter; rows are only ever appended, never
	  * removed.
	  */
	 List<Map<String, Object>> arr;
	 private AbTitleBar mAbTitleBar=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.trouble);
		// Created before the adapter so the adapter and the network callback work on the same list
		// instance.
		arr=new ArrayList<Map<String,Object>>();
		mAbTitleBar=getTitleBar();
		mAbTitleBar.setTitleText(R.string.Trouble);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
        mAbTitleBar.setTitleBarHeight(100);
        car_self_gridview=(GridView)findViewById(R.id.car_self_gridview);
        carBaseAdapter=new CarSelfBaseAdapter(getApplicationContext(), arr);
		car_self_gridview.setAdapter(carBaseAdapter);
		// The request is asynchronous, so the grid starts empty and fills when onSuccess appends
		// rows and notifies the adapter.
		fault();
		car_self_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(Trouble.this,Trouble_details.class);
				Bundle mBundle = new Bundle();
				// position indexes arr directly, so the map at that position supplies both the id
				// and the fault name, each passed on as a string.
				mBundle.putSerializable("key", arr.get(position).get("id").toString());
				mBundle.putSerializable("name", arr.get(position).get("tv_chuanzhen").toString());
				intent.putExtras(mBundle);
				Trouble.this.startActivity(intent);
			}
		});
	}
	//获取故障名称
		private void fault() {
			AbRequestParams requestParams = new AbRequestParams();
			Request.Post("http://www.app-server.example/index.php/home/Api/fault.html",requestParams,new AbStringHttpResponseListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {

				}
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject result =new JSONObject(content);
						// JSONObject.get throws JSONException when "data" is absent; the catch
						// below handles that and the grid stays empty.
						if(result.get("data")!=null){
						    JSONArray jsonArr=result.getJSONArray("data");
						    for (int i = 0; i < jsonArr.length(); i++) {
						    	JSONObject _json=jsonArr.getJSONObject(i);
								HashMap<String, Object> map=new HashMap<String, Object>();
								map.put("id",_json.get("id").toString());
								map.put("tv_chuanzhen",_json.get("gz_type").toString());
								arr.add(map);
							}
						    // A single notify after the loop redraws the grid once for the whole
						    // batch.
						    carBaseAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// A failed request only shows a toast; fault() is called once from onCreate,
					// so nothing retries it while the screen is open.
					Toast.makeText(Trouble.this,"网络连接超时请重试",5000).show();
				}
			});
		}

	

}
