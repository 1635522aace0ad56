/*
 * Shows a vehicle's recorded track on a Baidu map and runs nearby searches for fuel stations and
 * parking lots. Track points come from a local store, read 200 rows at a time for a window given
 * in milliseconds. The handler replays them one every 100 ms, drawing a marker and a growing line,
 * and asks getData for the next page when the loaded list runs out. If the first page is empty,
 * one server request fills the store for the window and playback restarts from page 0. The date
 * dialog changes the window, and the click handler sets the global RECORD flag and starts the
 * nearby searches.
 */
package com.obvivio.modular.carbutler.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.obvivio.app.MyApplication;
import com.obvivio.customdialog.MapDataSelectionDialog;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.model.GetMapModel;
import com.obvivio.modular.mine.model.MapInside;
import com.obvivio.modular.mine.model.MapModel;
import com.obvivio.modular.mine.model.RetrueMoble;
import com.obvivio.tool.PoiOverlay;
import com.obvivio.tool.ToastToThing;
import com.obvivio.tool.UnicodeToString;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * page, locationIndex, mapModels and latlngs are playback state shared by getData, the handler and
 * the server callback, so any code that restarts playback resets page and locationIndex before
 * calling getData.
 */
public class MapFragment extends Fragment implements View.OnClickListener {
	View view;

	MapView mMapView = null;
	BaiduMap mBaiduMap;

	boolean canDo = true;
	/**
	 * Page size for getMapData; page n skips n*200 rows, so page 2 starts at row 400.
	 */
	private int size = 200;

	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	public SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	Calendar calenderend;
	Calendar calenderChange;
	Calendar calendar;
	/**
	 * Read once when the fragment object is built; the date dialog replaces it with the phone the
	 * user enters.
	 */
	private String lookupphone = MyApplication.loginName;

	private RelativeLayout map_rb_track_open, map_rb_track_off, map_playback;
	private RelativeLayout map_rg_trackswitch;

	private Button map_search_gasoline, map_search_parking;// 找加油站 找停车场按钮

	private PoiSearch poiSearch;

	ImageView image_track_back, image_track_location,
			image_track_streath, image_track_trackback;
	TextView tv_strack_location, tv_strack_trackback,
			tv_strack_streath, track_time;

	private MapDataSelectionDialog mapDataSelectionDialog;

	String starttime;
	String endtime;

	long starttimeMS;
	long endtimeMS;

	AbLoadDialogFragment loadFragment;

	BitmapDescriptor bitmap;
	Polyline polyline;
	Marker marker;
	/**
	 * Every point drawn since the track was last cleared; move redraws the whole line from this
	 * list.
	 */
	List<LatLng> latlngs;
	MapInside mapInside;

	/**
	 * All rows loaded so far across pages. The handler uses indexes into this list as message
	 * codes, so the list only grows until page 0 clears it.
	 */
	List<MapModel> mapModels;

	/**
	 * Index of the point shown last, or -1 before any; getData adds one to it to get the first
	 * index of a newly added page.
	 */
	int locationIndex = -1;
	// the server is asked once for each window: rows it sends that still miss here end the search
	boolean fetched;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The default query window starts at the current minute with seconds and milliseconds
		// zeroed (the server's window is in whole seconds) and spans 86400000 ms, which is 24 hours.
		Calendar calenderToDay = Calendar.getInstance();
		calenderToDay.set(calenderToDay.get(Calendar.YEAR),
				calenderToDay.get(Calendar.MONTH),
				calenderToDay.get(Calendar.DAY_OF_MONTH),
				calenderToDay.get(Calendar.HOUR_OF_DAY),
				calenderToDay.get(Calendar.MINUTE), 0);
		calenderToDay.set(Calendar.MILLISECOND, 0);
		starttimeMS = calenderToDay.getTimeInMillis();
		endtimeMS = calenderToDay.getTimeInMillis() + 86400000L;
		// the server is asked for the same window, or points outside it would be fetched again and again
		starttime = timeFormat.format(new Date(starttimeMS));
		endtime = timeFormat.format(new Date(endtimeMS));

		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_marker);
		// getActivity is usable here because onCreate runs after the fragment is attached.
		mapInside = new MapInside(getActivity().getApplicationContext());
		latlngs = new ArrayList<LatLng>();
		mapModels = new ArrayList<MapModel>();
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_mine_map, container, false);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		// intoTitle must run before initButton, because initButton's performClick calls onClick,
		// which recolours the views that intoTitle looks up.
		intoTitle();
		initButton();

		mBaiduMap = mMapView.getMap();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Centres on the last known position first, then tries page 0 of the default window; an
		// empty result there triggers the server request.
		showMapStatus(MyApplication.NOWLATITUDE, MyApplication.NOWLONGITUDE);
		getData(0);

	}

	private void intoTitle() {

		image_track_back = (ImageView) view
				.findViewById(R.id.image_track_back);
		image_track_back.setOnClickListener(this);
		calendar = Calendar.getInstance();
		image_track_location = (ImageView) view
				.findViewById(R.id.image_track_location);
		image_track_streath = (ImageView) view
				.findViewById(R.id.image_track_streath);
		image_track_trackback = (ImageView) view
				.findViewById(R.id.image_track_trackback);
		tv_strack_location = (TextView) view
				.findViewById(R.id.tv_strack_location);
		tv_strack_trackback = (TextView) view
				.findViewById(R.id.tv_strack_trackback);
		tv_strack_streath = (TextView) view.findViewById(R.id.tv_strack_streath);

		image_track_location.setOnClickListener(this);
		image_track_streath.setOnClickListener(this);
		image_track_trackback.setOnClickListener(this);

	}

	public void initButton() {

		// -- 选择个人追踪结果开关按钮
		map_playback = (RelativeLayout) view.findViewById(R.id.map_playback);
		map_search_gasoline = (Button) view
				.findViewById(R.id.map_search_gasoline);
		map_search_parking = (Button) view.findViewById(R.id.map_search_parking);

		map_rb_track_open = (RelativeLayout) view
				.findViewById(R.id.map_rb_track_open);

		map_rb_track_open.setOnClickListener(this);

		map_rb_track_off = (RelativeLayout) view
				.findViewById(R.id.map_rb_track_off);
		map_rb_track_off.setOnClickListener(this);

		map_playback.setOnClickListener(this);
		map_search_gasoline.setOnClickListener(this);
		map_search_parking.setOnClickListener(this);

		// 初始化查找
		poiSearch = PoiSearch.newInstance();

		track_time = (TextView) view.findViewById(R.id.track_time);

		// performClick runs onClick, so the matching control is highlighted and RECORD is written
		// back with the value it already had.
		if (MyApplication.RECORD) {
			map_rb_track_open.performClick();
		} else {
			map_rb_track_off.performClick();
		}

		// Search results arrive asynchronously in poiSearchListener, which draws them.
		poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

	}

	/**
	 * Next page for getData to load; it becomes 1 after the first non-empty page.
	 */
	int page = 0;
	/**
	 * Plays one point per message: msg.what is an index into mapModels, and each point schedules
	 * the next one 100 ms later. Example with 200 rows loaded: messages 0 to 199 move the car, and
	 * message 200 calls getData(1). Those rows are appended, locationIndex goes from 199 to 200,
	 * and message 200 now plays. An empty page sends nothing, so the chain stops.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what < mapModels.size()) {
				System.out.println(locationIndex);
				locationIndex = msg.what;
				MapModel tempMapModel = mapModels.get(msg.what);
				move(tempMapModel.getLatitude(), tempMapModel.getLongitude(),
						tempMapModel.getTime());
				handler.sendEmptyMessageDelayed(msg.what + 1, 100);
			} else {
				getData(page);
			}
		};
	};

	/**
	 * Loads page num of up to size rows. Page 0 replaces the drawn track, and later pages append
	 * to it. An empty first page falls back to one server fetch for the window, while an empty
	 * later page just ends playback.
	 */
	private void getData(int num) {
		// This local list shadows the field; this.mapModels is the accumulated list that the
		// handler reads.
		List<MapModel> mapModels = getMapData(lookupphone, num, starttimeMS,
				endtimeMS);
		System.out.println(mapModels.size());
		if (mapModels.size() > 0) {
			// Only the first page of a window clears the drawn points and loaded rows, so later
			// pages extend the same track.
			if (page == 0) {
				latlngs.clear();
				this.mapModels.clear();
			}
			this.mapModels.addAll(mapModels);
			// Adding one to the last played index gives the first index of the rows just appended,
			// which is 0 on page 0 when it starts from -1.
			locationIndex++;
			handler.sendEmptyMessage(locationIndex);
			page++;
		} else {
			if (page == 0 && !fetched) {
				fetched = true;
				getDayLocation(lookupphone);
			}
		}
	}

	/**
	 * Removes the previous marker and line so only one car and one line stay on the map. It then
	 * places the car at the new point and redraws the line through all of latlngs. The first point
	 * gets only a marker, because a line needs at least two points.
	 */
	private void move(double latitude, double longitude, String time) {

		System.out.println("move" + latitude + "---" + longitude);
		if (marker != null) {
			marker.remove();
		}
		if (polyline != null) {
			polyline.remove();
		}
		LatLng point = new LatLng(latitude, longitude);
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		marker = (Marker) mBaiduMap.addOverlay(option);
		latlngs.add(point);
		track_time.setText("时间" + time);
		if (latlngs.size() > 1) {
			OverlayOptions polylineOption = new PolylineOptions().points(
					latlngs).color(0xffaa0000);
			polyline = (Polyline) mBaiduMap.addOverlay(polylineOption);
		}
	}

	/**
	 * Opens the store, runs one paged query and closes the store before returning. Example: num 1
	 * gives limit 200 offset 200, which is rows 201 to 400 in create_time order, with both window
	 * ends included.
	 */
	private List<MapModel> getMapData(String phone, int num, long starttime,
			long endtime) {
		mapInside.startReadableDatabase();
		// 转义双引号，防止号码破坏查询语句
		String safePhone = String.valueOf(phone).replace("\"", "\"\"");
		List<MapModel> mList = mapInside.queryList(
				null,
				"phoneNum=\"" + safePhone + "\" and create_time >= " + starttime
						+ " AND create_time <= " + endtime
						+ " order by create_time limit " + size + " offset "
						+ size * num, null, null, null, null, null);
		mapInside.closeDatabase();
		return mList;

	}

	/**
	 * Centres the map on the point at zoom 15 and stores the placed marker in the field, so the
	 * first move call removes it instead of leaving a second car.
	 */
	private void showMapStatus(double latitude, double longitude) {
		// 定义地图状态

		LatLng point = new LatLng(latitude, longitude);
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(msu);

		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.car_marker);
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);

		marker = (Marker) mBaiduMap.addOverlay(option);

	}

	/**
	 * 获取车的历史位置信息
	 * 
	 * @param lookupphone
	 *            车的电话号码
	 */

	private void getDayLocation(String lookupphone) {
		// The reply is written into the local store and then replayed through getData; nothing is
		// drawn straight from the response.
		AbRequestParams params = new AbRequestParams();
		params.put("start", starttime);
		params.put("end", endtime);
		params.put("phone", lookupphone);
		Request.Post(URL.LOAD_TRACE, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				// The loading dialog is shown only while the fragment is attached to an activity.
				if (getActivity() != null) {
					loadFragment = AbDialogUtil.showLoadDialog(getActivity(),
							R.drawable.car_marker, "加载中");
				}

			}

			@Override
			public void onFinish() {
				loadFragment.loadFinish();

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// the user may have left the map before the answer came
				if (getActivity() != null) {
					ToastToThing.toastToNetworkError(getActivity()
							.getApplicationContext());
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("BDLocation", "mBaiduMap" + statusCode);
				Gson gson = new Gson();
				// The body goes through UnicodeToString.decode before Gson parses the envelope.
				RetrueMoble retrueMoble = gson.fromJson(
						UnicodeToString.decode(content), RetrueMoble.class);
				if (retrueMoble.isStatusSuccess()) {
					// data is read as an untyped object, so it is serialised back to JSON and
					// parsed again with a TypeToken to get typed GetMapModel items.
					List<GetMapModel> getMapModels = gson.fromJson(
							gson.toJson(retrueMoble.getData()),
							new TypeToken<List<GetMapModel>>() {
							}.getType());
					mapInside.startReadableDatabase();
					for (GetMapModel getMapModel : getMapModels) {
						double latitude = getMapModel.getLatitude();
						double longitude = getMapModel.getLongitude();
						// logtime arrives in seconds, and the long literal keeps the product in
						// long arithmetic, so 1500000000 s becomes 1500000000000 ms without int
						// overflow.
						long logtime = getMapModel.getLogtime() * 1000L;
						Calendar tempDate = Calendar.getInstance();
						tempDate.setTimeInMillis(logtime);
						Log.i("BDLocation", logtime + "----"
								+ tempDate.get(Calendar.YEAR)
								+ tempDate.getTimeInMillis() + "---"
								+ new Date(tempDate.getTimeInMillis())
								+ "time--" + MyApplication.dateFormat.format(new Date(logtime)));
						// Each point is stored with its millisecond time and with a text time from
						// MyApplication.dateFormat; the last argument is passed as 1.
						MapModel mapModel = new MapModel(latitude, longitude,
								logtime, MyApplication.dateFormat.format(new Date(logtime)),
								getMapModel.getPhone(), 1);

						mapInside.insert(mapModel);
					}
					mapInside.closeDatabase();
					canDo = true;
					// page and locationIndex are reset so getData treats the newly stored rows as
					// a fresh page 0 and clears what was drawn. fetched stays true, so an empty
					// re-read makes no second request.
					if (getMapModels.size() > 0) {
						page = 0;
						locationIndex = -1;
						getData(page);
					} else {
						// An empty reply here, or a failed status below, clears the map and leaves
						// nothing drawn for the window.
						mBaiduMap.clear();
					}
				} else {
					mBaiduMap.clear();
				}
				loadFragment.loadFinish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		canDo = false;
		// Pending playback messages are dropped before the map view is destroyed, so no queued
		// move draws on a destroyed map.
		handler.removeCallbacksAndMessages(null);
		mMapView.onDestroy();
		locationIndex = -1;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView follows the fragment's lifecycle through onResume, onPause and onDestroy.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();

	}

	@Override
	public void onClick(View v) {
		// Every click first resets all five controls to their unselected look, and then the
		// matching case highlights only the clicked one.
		image_track_location.setBackgroundResource(R.drawable.send);
		tv_strack_location.setTextColor(Color.parseColor("#000000"));

		image_track_streath.setBackgroundResource(R.drawable.steath);
		tv_strack_streath.setTextColor(Color.parseColor("#000000"));

		image_track_trackback.setBackgroundResource(R.drawable.strack_1);
		tv_strack_trackback.setTextColor(Color.parseColor("#000000"));

		map_search_gasoline.setTextColor(Color.parseColor("#000000"));
		map_search_parking.setTextColor(Color.parseColor("#000000"));

		switch (v.getId()) {
		case R.id.image_track_back:
			// Closes the whole hosting activity, not just this fragment.
			getActivity().finish();
			break;
		// 点击开启追踪
		case R.id.map_rb_track_open:
			image_track_location.setBackgroundResource(R.drawable.send_1);
			tv_strack_location.setTextColor(Color.parseColor("#ff0000"));
			// RECORD is a global flag in MyApplication; this fragment writes it here and reads it
			// in initButton.
			MyApplication.RECORD = true;
			break;
		// 点击关闭追踪
		case R.id.map_rb_track_off:
			image_track_streath.setBackgroundResource(R.drawable.steath_1);
			tv_strack_streath.setTextColor(Color.parseColor("#ff0000"));
			MyApplication.RECORD = false;
			break;
		// 点击查询追踪结果
		case R.id.map_playback:
			image_track_trackback.setBackgroundResource(R.drawable.strack);
			tv_strack_trackback.setTextColor(Color.parseColor("#ff0000"));
			playBack();
			break;
		// 点击搜索附近加油站
		case R.id.map_search_gasoline:
			map_search_gasoline.setTextColor(Color.parseColor("#ff0000"));
			// Nearby searches centre on MyApplication's current position, not on the track's last
			// point.
			LatLng cenpt = new LatLng(MyApplication.NOWLATITUDE,
					MyApplication.NOWLONGITUDE);
			nearbySearchGasoline(cenpt);
			break;
		// 点击搜索附近停车场
		case R.id.map_search_parking:
			map_search_parking.setTextColor(Color.parseColor("#ff0000"));
			LatLng center = new LatLng(MyApplication.NOWLATITUDE,
					MyApplication.NOWLONGITUDE);
			nearbySearchParking(center);
			break;
		}

	}

	/**
	 * 提供一个dialog 填入查询的具体时间
	 */
	public void playBack() {
		// The dialog and its listener are built on first use and reused afterwards, so the
		// listener is attached only once.
		if (mapDataSelectionDialog == null) {
			mapDataSelectionDialog = new MapDataSelectionDialog(getActivity());
			mapDataSelectionDialog
					.setSelectionOnClickListener(new MapDataSelectionDialog.SelectionOnClickListener() {
						@Override
						public void onConfirmClick(int year, int month, int day,
								int hour, int minute, String phone,
								int currentSeet) {
							Log.i("setSelectionOnClickListener", year + "-"
									+ month + "-" + day + "-" + phone
									+ "==setSelectionOnClickListener");
							// The phone from the dialog replaces lookupphone for every later
							// query, both local and server.
							lookupphone = phone;
							canDo = false;
							// A currentSeet above 1 is handled as the window's end: it is stored
							// and the track reloads. Any other value only stores the start and
							// reloads nothing, so a new start takes effect at the next end
							// confirmation.
							if (currentSeet > 1) {
								calenderend = Calendar.getInstance();
								// Calendar months are zero-based, so the month from the dialog is
								// reduced by 1, and seconds and milliseconds are zeroed.
								calenderend.set(year, month - 1, day, hour,
										minute, 0);
								calenderend.set(Calendar.MILLISECOND, 0);
								endtime = timeFormat.format(new Date(calenderend
										.getTimeInMillis()));
								endtimeMS = calenderend.getTimeInMillis();
								System.out.println("=====结束时间" + year + "-"
										+ month + "-" + day + "-" + hour + "-"
										+ minute);
								
								// The paging state is reset so getData treats this as a new track
								// and clears the old points; the playback still running stops.
								handler.removeCallbacksAndMessages(null);
								page = 0;
								locationIndex = -1;
								fetched = false;
								
								
								getData(page);
								
							} else {
								calenderChange = Calendar.getInstance();
								calenderChange.set(year, month - 1, day, hour,
										minute, 0);
								calenderChange.set(Calendar.MILLISECOND, 0);
								starttime = timeFormat.format(new Date(
										calenderChange.getTimeInMillis()));
								starttimeMS = calenderChange.getTimeInMillis();
								System.out.println("=====开始时间：" + +year + "-"
										+ month + "-" + day + "-" + hour + "-"
										+ minute);
								System.out
										.println("=====开始时间戳："
												+ calenderChange
														.getTimeInMillis());
								System.out.println("=====开始时间123："
										+ new Date(calenderChange
												.getTimeInMillis()));
							}
							Log.i("time",
									timeFormat.format(new Date(calenderChange
											.getTimeInMillis()))
											+ "==onDateSet");

						}

						@Override
						public void onCanelClick() {
							Log.i("setSelectionOnClickListener",
									"onCanelClick==setSelectionOnClickListener");

						}
					});
		}
		mapDataSelectionDialog.show();

	}

	// 结果监听器
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {

		// 搜索结果
		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			// 判断结果是否正确
			if (poiResult == null
					|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				// Only a null result or RESULT_NOT_FOUND shows this toast; other error codes do
				// nothing, and the map stays cleared from before the search.
				Toast.makeText(getActivity(), "未找到结果", Toast.LENGTH_LONG)
						.show();
			} else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
				// 获取到结果
				mBaiduMap.clear();
				MyPoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
				overlay.setData(poiResult);
				// Marker taps on the map are handed to the overlay, and its onPoiClick below asks
				// for the tapped place's details.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.addToMap();
				overlay.zoomToSpan();

				canDo = false;
				return;
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

			// 获取到POI详情
			if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(getActivity(), "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
			} else {// 详情检索成功，可以获得具体信息
				Toast.makeText(
						getActivity(),
						poiDetailResult.getName() + ": "
								+ poiDetailResult.getAddress(),
						Toast.LENGTH_LONG).show();
			}
			return;
		}
	};

	/**
	 * 附近搜索停车场
	 */

	private void nearbySearchParking(LatLng ll) {
		// The map is cleared before the search, which also removes the track line and car marker;
		// results come back asynchronously to poiSearchListener.
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.location(ll);
		nearbySearchOption.keyword("停车场");
		nearbySearchOption.radius(1000);
		// 清除之前的图层
		mBaiduMap.clear();
		poiSearch.searchNearby(nearbySearchOption);
	}

	/**
	 * 附近搜索加油站
	 */
	private void nearbySearchGasoline(LatLng ll) {
		// Same flow as nearbySearchParking, with only the keyword changed.
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.location(ll);
		nearbySearchOption.keyword("加油站");
		nearbySearchOption.radius(1000);
		// 清除之前的图层
		mBaiduMap.clear();
		poiSearch.searchNearby(nearbySearchOption);
	}

	// 定制PoiOverlay，点击后检索POI详情
	class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * Looks up the tapped place by its index in the overlay's result and requests its details
		 * by uid; the answer arrives in onGetPoiDetailResult. Returning true reports the tap as
		 * handled.
		 */
		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiInfo poiInfo = getPoiResult().getAllPoi().get(index);
			poiSearch
					.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poiInfo.uid));
			return true;
		}

	}

}
