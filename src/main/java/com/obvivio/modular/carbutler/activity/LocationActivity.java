/*
 * Shows the user's position as a car marker on a Baidu map, refreshed by a LocationClient. It also
 * searches within 1000 m for parking or fuel stations. onCreate calls init to wire views and the
 * search listener, configures the client and starts it. MyLocationListenner stores the first fix
 * in ll and centres the map once. The search buttons send ll to a nearby search, whose results
 * poiSearchListener draws as an overlay. Tapping a marker starts a detail search that ends in a
 * toast. mCurrentMode is shared between the click handler and the listener.
 */
package com.obvivio.modular.carbutler.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvivio.app.MainActivity;
import com.obvivio.kaishipeople.R;
import com.obvivio.tool.PoiOverlay;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class LocationActivity extends Activity implements View.OnClickListener{
	MapView mMapView;
	BaiduMap mBaiduMap;
	Button bt_Parking, bt_gas_station,bt_location_gensui;
	private PoiSearch poiSearch;
	ImageView image_location_back;
	/**
	 * Read on every fix by the listener. The follow button sets it to FOLLOWING, and nothing here
	 * sets it back.
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	/**
	 * Stays null until the first fix arrives. After that it holds that first position and is used
	 * as the centre for both searches.
	 */
	LatLng ll;
	// UI相关
	BitmapDescriptor mCurrentMarker;
		// 定位相关
		LocationClient mLocClient;
		public MyLocationListenner myListener = new MyLocationListenner();
		/**
		 * Cleared by the first fix, so the camera is centred only once.
		 */
		boolean isFirstLoc = true;
	Boolean isOnClick = false,isonclick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_location_fargment);
		init();
		// 开启定位图层
				mBaiduMap.setMyLocationEnabled(true);
		// Created after init because the listener draws on mBaiduMap, which init assigns.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is Baidu's map coordinate system, so fixes can be placed on mBaiduMap without
		// conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms, so onReceiveLocation runs repeatedly.
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		// 生成地图状态将要发生的变化
		MapStatus mMapStatus = new MapStatus.Builder()
				.zoom(15).build();
		// 设置地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// Zoom 15 is set before start, so the later re-centre, which changes only the position,
		// keeps this zoom.
		mBaiduMap.setMapStatus(msu);
		//发起定位、获取定位结果
		mLocClient.start();
	}
	/**
	 * View 实例化
	 */
	private void init(){
		mMapView = (MapView)findViewById(R.id.bmapView_location);
		// 不显示缩放控件
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		bt_Parking = (Button)findViewById(R.id.bt_Parking);
		bt_Parking.setOnClickListener(this);
		bt_gas_station = (Button)findViewById(R.id.bt_gas_station);
		bt_gas_station.setOnClickListener(this);
		poiSearch = PoiSearch.newInstance();
		image_location_back = (ImageView) findViewById(R.id.image_location_back);
		bt_location_gensui = (Button) findViewById(R.id.bt_location_gensui);
		image_location_back.setOnClickListener(this);
		bt_location_gensui.setOnClickListener(this);
		// Both nearby results and detail results come back through poiSearchListener.
		poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
	}

	// -----------以下代码是有关地点的搜索的，无需关注-----------
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			// 获取POI检索结果
			if (poiResult == null
					|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {// 未找到结果
				// A null result or RESULT_NOT_FOUND shows this toast. Any other error code falls
				// through both checks and changes nothing.
				Toast.makeText(LocationActivity.this, "未找到结果",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {// 检索结果正常返回
				// Old markers are removed before the new overlay is drawn.
				mBaiduMap.clear();
				MyPoiOverlay poiOverlay = new MyPoiOverlay(mBaiduMap);
				poiOverlay.setData(poiResult);
				// Registering the overlay as the marker listener routes taps to
				// MyPoiOverlay.onPoiClick.
				mBaiduMap.setOnMarkerClickListener(poiOverlay);
				poiOverlay.addToMap();
				// Moves the camera so that all results fit on screen.
				poiOverlay.zoomToSpan();
				return;
			}
		}

		// 获取Place 详情页检索结果
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(LocationActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
			} else {// 正常返回结果的时候，此处可以获得很多相关信息
				Toast.makeText(LocationActivity.this,
						poiDetailResult.getName() + ": "
								+ poiDetailResult.getAddress(),
						Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Finds places matching the parking keyword within 1000 m of ll. nearbySearch_jiayou differs
	 * only in its fuel-station keyword.
	 */
	private void nearbySearch(LatLng ll){
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.location(ll);
		nearbySearchOption.keyword("停车场");
		// The radius is in metres.
		nearbySearchOption.radius(1000);
		poiSearch.searchNearby(nearbySearchOption);
	}
	
	private void nearbySearch_jiayou(LatLng ll){
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.location(ll);
		nearbySearchOption.keyword("加油站");
		nearbySearchOption.radius(1000);
		poiSearch.searchNearby(nearbySearchOption);
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Called on every periodic fix. The marker and location layer are refreshed each time, in the
		 * mode last picked; the camera moves only once, unless follow mode keeps it on the car.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null){
				return;
			}
				mCurrentMarker = BitmapDescriptorFactory
						.fromResource(R.drawable.car_marker);
				// The second argument turns on direction display only while in FOLLOWING mode.
				mBaiduMap
						.setMyLocationConfigeration(new MyLocationConfiguration(
								mCurrentMode, mCurrentMode == MyLocationConfiguration.LocationMode.FOLLOWING,
								mCurrentMarker));
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 方向信息，顺时针0-360
						.direction(200).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// Pushing new data moves the marker on the location layer.
				mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc) {
				isFirstLoc = false;
				// Captured only once, so later searches stay centred on the first fix even as the
				// car moves.
				ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				Log.d("location", "la  : " + location.getLatitude() + "  lo : " + location.getLongitude());
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
				// newLatLng changes only the centre, leaving the zoom set in onCreate.
				mBaiduMap.animateMapStatus(msu);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		// Both buttons reset to black, so only the tapped search button ends up red. The back and
		// follow buttons leave both black.
		bt_gas_station.setTextColor(Color.parseColor("#000000"));
		bt_Parking.setTextColor(Color.parseColor("#000000"));
		switch (view.getId()) {
		case R.id.image_location_back:
			startActivity(new Intent(LocationActivity.this,MainActivity.class));
			finish();
			break;
		case R.id.bt_Parking:
			bt_Parking.setTextColor(Color.parseColor("#ff0000"));
			// Clearing here removes old markers even if the search then finds nothing.
			mBaiduMap.clear();
			nearbySearch(ll);
			break;
		case R.id.bt_gas_station:
			bt_gas_station.setTextColor(Color.parseColor("#ff0000"));
			mBaiduMap.clear();
			nearbySearch_jiayou(ll);
			break;
		case R.id.bt_location_gensui:
			mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
			// Applied at once. Later fixes keep following because the listener reads mCurrentMode.
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, mCurrentMarker));
			break;
		default:
			break;
		}
	}
	
	public void onPause() {
		// MapView needs the activity's pause, resume and destroy calls forwarded to it.
		mMapView.onPause();
		super.onPause();
	}

	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		poiSearch.destroy();
		super.onDestroy();
	}
	class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiInfo poiInfo = getPoiResult().getAllPoi().get(index);
			poiSearch.searchPoiDetail((new PoiDetailSearchOption())
					.poiUid(poiInfo.uid));
			return true;
		}
	}
}
