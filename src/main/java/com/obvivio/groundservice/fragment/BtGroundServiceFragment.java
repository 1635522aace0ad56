/*
 * Fragment that lists service stations near the user. onCreateView binds an empty list to the
 * adapter and calls service. service posts the current longitude and latitude and, on success,
 * refills that same list from the "data" array and notifies the adapter. Tapping a row opens
 * GroundXiangQing with the station id and its distance text. The adapter, the request callback and
 * the click handler all share one list object, so it is cleared and refilled in place instead of
 * being replaced.
 */
package com.obvivio.groundservice.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obvivio.app.MyApplication;
import com.obvivio.groundservice.activity.GroundXiangQing;
import com.obvivio.groundservice.adapter.GroundBaseAdapater;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务站（第三个标签）：离当前位置最近的服务站列表
 */
public class BtGroundServiceFragment extends AbFragment {
	View view;
	ListView listview_ground;
	GroundBaseAdapater groundBaseAdapater;
	List<Map<String, Object>> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.btgroundservive_fragment, container, false);
		listview_ground = (ListView) view.findViewById(R.id.listview_ground);
		// This must stay the instance the adapter holds. onSuccess changes its contents and never
		// assigns a new list.
		list = new ArrayList<Map<String, Object>>();
		groundBaseAdapater = new GroundBaseAdapater(getActivity(), list);
		listview_ground.setAdapter(groundBaseAdapater);
		listview_ground.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), GroundXiangQing.class);
				Bundle mBundle = new Bundle();
				// Both values come from the maps built in onSuccess: "id" and the formatted
				// distance, such as "3.2km".
				mBundle.putSerializable("key", (String) list.get(position).get("id"));
				mBundle.putSerializable("juli", (String) list.get(position).get("tv_ground_km"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		service();
		return view;
	}

	/**
	 * 请求当前位置附近的服务站（经度,纬度）
	 */
	private void service() {
		AbRequestParams abRequestParams = new AbRequestParams();
		// Sent as longitude first, then latitude. juli reads station positions in the same order.
		abRequestParams.put("position", MyApplication.NOWLONGITUDE + "," + MyApplication.NOWLATITUDE);
		Request.Post(URL.service, abRequestParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Every failure shows the same timeout toast, whatever the status code.
				Toast.makeText(getActivity(), "网络连接超时请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONArray jsonArr = new JSONObject(content).getJSONArray("data");
					// The list is cleared only after the reply's "data" array is found, so an
					// unparsable reply keeps the old rows.
					list.clear();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject _json = jsonArr.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", _json.get("id").toString());
						JSONArray photos = _json.getJSONArray("userPhoto2");
						// Only the first photo is used. A station with no photos gets a null image
						// path.
						map.put("im_ground_tu", photos.length() > 0
								? "http://www.server.example/" + photos.get(0).toString() : null);
						map.put("tv_ground_address", _json.get("remark").toString());
						map.put("tv_ground_shu", _json.get("star").toString());
						map.put("tv_ground_success", "成功服务" + _json.get("success").toString() + "次");
						map.put("tv_ground_shou", "受理" + _json.get("accept").toString() + "次");
						map.put("tv_ground_address_1", _json.get("userAddress").toString());
						// Distance is computed on the device from userPosition and the current
						// location, not taken from the reply.
						map.put("tv_ground_km", juli(_json.get("userPosition").toString()));
						map.put("tv_person", "联系电话：" + _json.get("email").toString());
						list.add(map);
					}
					groundBaseAdapater.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 服务站（"经度,纬度"）到当前位置的距离
	 */
	private String juli(String position) {
		// Input is "longitude,latitude". Index 1 is therefore passed as latitude and index 0 as
		// longitude, because distanceBetween takes latitude first.
		String[] lngLat = position.split(",");
		float[] results = new float[1];
		Location.distanceBetween(MyApplication.NOWLATITUDE, MyApplication.NOWLONGITUDE,
				Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]), results);
		// Meters are turned into kilometers with one decimal. For example, 3249 m gives "3.2km".
		return String.format("%.1fkm", results[0] / 1000);
	}
}
