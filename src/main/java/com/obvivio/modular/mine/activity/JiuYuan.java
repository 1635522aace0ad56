/*
 * Shows a Baidu map centred on the device's own position and marks the service stations the server
 * returns for that position. onCreate enables the location layer and starts a LocationClient that
 * reports a fix every second. The listener draws each fix. On the first fix only, it records the
 * coordinates and address, asks service() for stations and pans the map there. service() parses
 * the reply and calls marker() for each station, which stores that station's fields on its marker.
 * Tapping a marker reads those fields back, and initPopupWindow() shows an info window with a dial
 * button and a rescue button that hands the stored values to RescueEvaluationActivity.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiuYuan extends AbActivity implements View.OnClickListener{
	MapView mMapView;
	BaiduMap mBaiduMap;
	ImageView image_jiuyuan_back;
	Button button_gensui,button_dianhua;
	/**
	 * Station list from the latest successful service() reply; each response replaces it.
	 */
	private JSONArray jsonArr;
	TextView tv_jiu_pingjia;
	/**
	 * dizhi and zuobiao are filled on the first location fix, and emall each time a station popup
	 * opens; all of them are handed to the rescue screen.
	 */
	String dizhi,zuobiao,emall,fuwuid;
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Created with the activity so onCreate can register it before the client starts.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Own-location icon; it stays null until the first fix loads car_marker, so switching to
	 * follow mode earlier passes null as the icon.
	 */
	BitmapDescriptor mCurrentMarker;
	private InfoWindow mInfoWindow;
	/**
	 * Cleared on the first fix, so the station request and the camera pan run once rather than
	 * every second.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiuyuan);
		// init() looks up views in the layout, so it has to run after setContentView.
		init();
		
		mMapView=(MapView)findViewById(R.id.bmapView);
		mBaiduMap=mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		mLocClient.setLocOption(option);
		
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(15).build()));
		// The map, zoom and options are all set up before this, so the first fix already has a
		// configured map to draw on.
		mLocClient.start();
	}
	private void init() {
		image_jiuyuan_back=(ImageView) findViewById(R.id.image_jiuyuan_back);
		button_gensui=(Button) findViewById(R.id.button_gensui);
		image_jiuyuan_back.setOnClickListener(this);
		button_gensui.setOnClickListener(this);
		tv_jiu_pingjia=(TextView) findViewById(R.id.tv_jiu_pingjia);
		tv_jiu_pingjia.setOnClickListener(this);
	}
	/**
	 * Handles the back, follow and rating views that init() binds.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_jiuyuan_back://返回
			finish();
			break;
		case R.id.button_gensui://跟随
			// FOLLOWING keeps the camera on each new fix, and true turns on the direction arrow.
			mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
			mBaiduMap
			.setMyLocationConfigeration(new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker));
			
			break;
		case R.id.tv_jiu_pingjia://救援评价
			Intent intent = new Intent(this, Rescue_evaluation.class);
			startActivity(intent);
			break;
		case R.id.bt_my_jiuyuan://求救请求
			mBaiduMap.hideInfoWindow();
			break;
		}
		
	}
	
	/***
	 * 定位SDK监听函数
	 */
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// 设置自定义图标
			mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.car_marker);
			 //设置定位数据的方向或者是设置定位数据
	        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
	                false, mCurrentMarker));
			
			// The accuracy radius and coordinates come from the fix, but the heading is the
			// constant 200, not a value read from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(200).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				Log.d("location", "la  : "+location.getLatitude()+"  lo : "+location.getLongitude());
				// The server takes longitude first: a fix at latitude 30.5, longitude 114.3 sends
				// "114.3,30.5", while zuobiao keeps "30.5,114.3" for the rescue screen.
				String position = location.getLongitude()+","+location.getLatitude();
				zuobiao=location.getLatitude()+","+location.getLongitude();
				// Only the first fix requests stations, so later movement does not refresh the
				// markers.
				service(position);
				dizhi=location.getAddrStr();
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 定义地图覆盖物
	 * @param lat
	 * @param lon
	 * @param userInfo
	 */
	public void marker(double lat, double lon, Map<String, String> userInfo) {
		/**
		 * 绘制一个地图覆盖物 drawUnit
		 */
		// 定义Maker坐标点
		LatLng point = new LatLng(lat, lon);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		// 在地图上添加Marker，并显示
		Marker marker = (Marker) (mBaiduMap.addOverlay(option));
		
		// Entries are copied into this marker's own Bundle, so service() can overwrite the same
		// userInfo map for the next station without changing this marker.
		Bundle extraInfo = new Bundle(); 
		Set<String> keySet = userInfo.keySet();
		Iterator<String> iter = keySet.iterator();
		String key = "";
		while (iter.hasNext()) {
			key = iter.next();
			extraInfo.putString(key, userInfo.get(key));
		}
		marker.setExtraInfo(extraInfo);
		
		 //添加标记单机监听器
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			// The map keeps one marker-click listener, and every marker() call sets it again.
			// Because it reads the fields from the tapped marker's Bundle, the last one set serves
			// all markers. Returning true marks the tap as handled.
			public boolean onMarkerClick(final Marker marker) {
				Map<String, String> map = new HashMap<String, String>(); 
				Bundle extraInfo = marker.getExtraInfo();
				
				Set<String> keySet = extraInfo.keySet();
				Iterator<String> iter = keySet.iterator();
				String key="";
				while (iter.hasNext()) {
					key = iter.next();
					map.put(key, extraInfo.getString(key));
				}
				initPopupWindow(marker,map);
				return true;
			}
		});
	}
	
	
	
	/**
	 * Expects the keys name, dianhua, Address and fuwuzhanid in map; if any is missing, get
	 * returns null and toString() throws.
	 */
	protected void initPopupWindow(final Marker marker,final Map<String, String> map) {

		// 生成一个TextView用户在地图中显示InfoWindow
		 
		View popupWindowView = LayoutInflater.from(this).inflate(R.layout.map_item, null);
		final double lat = marker.getPosition().latitude;//获取纬度
		final double lon = marker.getPosition().longitude;//获取经度
		TextView my_postion = (TextView) popupWindowView.findViewById(R.id.my_postion);
        TextView my_dianhua = (TextView) popupWindowView.findViewById(R.id.my_dianhua);
        TextView my_address = (TextView) popupWindowView.findViewById(R.id.my_address);
        // Kept in the field, so the dial listener below reads the phone tag from the button of the
        // most recent popup.
        button_dianhua = (Button) popupWindowView.findViewById(R.id.bt_dianhua);
        Button bt_my_jiuyuan = (Button) popupWindowView.findViewById(R.id.bt_my_jiuyuan);
        LatLng objs = new LatLng(lat+0.0004, lon+0.0000500);// 根据经纬度构造Objs 
        
        my_postion.setText("服务站名称:"+map.get("name").toString());//服务站名称
        my_dianhua.setText("服务站电话:"+map.get("dianhua").toString());//联系电话
        my_address.setText("服务站地址:"+map.get("Address").toString());//地址
        // Final local captured by the rescue listener, so each popup sends the id of its own
        // station.
        final String fuwuid = map.get("fuwuzhanid").toString();
        emall = map.get("dianhua").toString();
        button_dianhua.setText("电话");
        bt_my_jiuyuan.setText("求救");
        // The tag carries the phone number to the dial listener.
        button_dianhua.setTag(map.get("dianhua").toString());
        bt_my_jiuyuan.setOnClickListener(this);
        button_dianhua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialler with the number filled in; it does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+button_dianhua.getTag()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(intent);
			}
		});
        bt_my_jiuyuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the address and coordinates from the first fix together with this
				// station's phone and id.
				Intent jiuyuan=new Intent(JiuYuan.this, RescueEvaluationActivity.class);
				 Bundle mBundle = new Bundle();
				 mBundle.putSerializable("dizhi",dizhi);
				 mBundle.putSerializable("emall",emall);
				 mBundle.putSerializable("fuwuid",fuwuid);
				 mBundle.putSerializable("zuobiao",zuobiao);
				 jiuyuan.putExtras(mBundle);
				 startActivity(jiuyuan);
			}
		});
        popupWindowView.setBackgroundResource(R.drawable.tank_1);
        LatLng ll = marker.getPosition();
        // A y offset of -47 places the window above the marker's point instead of over it.
        mInfoWindow = new InfoWindow(popupWindowView, ll, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);

	}
	
	/**
	 * Removes every overlay from the map, station markers included; the view argument is not read.
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// Passing null is harmless because clearOverlay never reads its view.
		clearOverlay(null);
	}

	@Override
	protected void onPause() {
		// The MapView needs the activity's pause and resume calls to stop and restart its
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 销毁定位。 销毁地图
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// Location updates stop before the map is destroyed. Nulling mMapView then makes the
		// listener drop any fix that still arrives.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	
	/**
	 * 请求服务站位置
	 * @param position
	 */
	public void service(String position){
		AbRequestParams  abRequestParams = new AbRequestParams();
		// position is "longitude,latitude", as onReceiveLocation builds it.
		abRequestParams.put("position", position);
		Request.Post("http://www.rescue-portal.example/index.php/home/Api/service.html",
				abRequestParams,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						JSONObject result;
						try {
							result = new JSONObject(content);
							// org.json's get throws JSONException for a missing "data" key instead
							// of returning null, so that case lands in the catch and no markers
							// are drawn.
							if (result.get("data") != null) {
								Map<String, String> map = new HashMap<String, String>();
								jsonArr = (JSONArray) result.get("data");
								// One map is reused for every station; marker() copies its
								// entries, so each marker keeps its own values.
								Map<String, String> userInfo = new HashMap<String, String>();
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject _json = (JSONObject) jsonArr.get(i);
									
									// userPosition is split as longitude then latitude:
									// "114.3,30.5" gives lng 114.3 and lat 30.5, which marker()
									// then receives latitude first.
									String[] lngLat = _json.get("userPosition").toString().split(",");
									String lng = lngLat[0];
									String lat = lngLat[1];
									userInfo.put("Address", _json.get("userAddress").toString());
									userInfo.put("name", _json.get("remark").toString());
									userInfo.put("dianhua", _json.get("email").toString());//联系电话
									userInfo.put("fuwuzhanid", _json.get("id").toString());//服务站的id
									marker(Double.parseDouble(lat), Double.parseDouble(lng),
											userInfo);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// On failure nothing is drawn and no message is shown.
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onStart() {
					}

				});
	}
	
	
}
