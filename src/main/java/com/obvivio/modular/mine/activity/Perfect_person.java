/*
 * Shows and saves one delivery contact: name, phone, detailed address, a province/city/district
 * picked on three linked wheels, and a service station fetched for that district. Wheel moves run
 * through onChanged, updateCities, updateAreas and areaservice; each level resets the ones below
 * it and writes the inherited mCurrent* names and codes. areaservice fills the parallel station
 * arrays that the station wheel indexes into, which sets fuid. saveAddress validates and posts
 * everything, and on success copies it into MyApplication statics that init reads back to prefill
 * the next visit.
 */
package com.obvivio.modular.mine.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.MyApplication;
import com.obvivio.demo.DiQU;
import com.obvivio.demo.panduannull.PanDanNull;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Perfect_person extends DiQU implements OnWheelChangedListener {

	private View mAvatarView = null;
	private AbTitleBar mAbTitleBar = null;
	private MyApplication application;
	private EditText et_perfect_shr;
	private EditText et_perfect_lxxx;
	private EditText et_perfect_xidz;
	private Button bt_perfect_bcxy;
	private WheelView id__perfrct_fuwuzhan;
	private TextView tv_perfect_fwzx;
	PanDanNull panduannull = new PanDanNull();
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private TextView et_perfect_dz;
	LinearLayout ll_perfect_address, ll_perfect_fuwuzhan;
	/**
	 * fuwu holds station labels and fuwuid their ids at the same indexes; both are null while no
	 * station list is loaded for the current district.
	 */
	String[] fuwu;
	String[] fuwuid;
	/**
	 * Maps a station id to its label so a saved station id can be shown by name once its
	 * district's list arrives.
	 */
	Map<String, String> mapfuwu;
	/**
	 * Id of the chosen station, sent as serviceid; null until a station is picked or restored from
	 * MyApplication.communityId.
	 */
	String fuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.perfect_person);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.information);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		init();
	}

	private void init() {
		mapfuwu = new HashMap<String, String>();
		application = (MyApplication) abApplication;
		et_perfect_shr = (EditText) findViewById(R.id.et_perfect_shr);
		et_perfect_lxxx = (EditText) findViewById(R.id.et_perfect_lxxx);
		et_perfect_xidz = (EditText) findViewById(R.id.et_perfect_xidz);
		tv_perfect_fwzx = (TextView) findViewById(R.id.tv_perfect_fwzx);
		ll_perfect_address = (LinearLayout) findViewById(R.id.ll_perfect_address);
		ll_perfect_fuwuzhan = (LinearLayout) findViewById(R.id.ll_perfect_fuwuzhan);
		et_perfect_dz = (TextView) findViewById(R.id.et_perfect_dz);
		// Each value from an earlier save goes into its box only when panduannull.StringISNull
		// returns true for it.
		if (panduannull.StringISNull(MyApplication.consignee)) {
			et_perfect_shr.setText(MyApplication.consignee);
		}
		if (panduannull.StringISNull(MyApplication.consadss)) {
			et_perfect_xidz.setText(MyApplication.consadss);
		}
		if (panduannull.StringISNull(MyApplication.phone)) {
			et_perfect_lxxx.setText(MyApplication.phone);
		}
		// The saved area path is restored only if all three codes pass the check.
		// initProvinceDatas runs before mapbianma is read, because that map turns each code into
		// its name. areaservice then reloads the stations, reselecting a saved station if one
		// exists.
		if (panduannull.StringISNull(MyApplication.areaId1)
				&& panduannull.StringISNull(MyApplication.areaId2)
				&& panduannull.StringISNull(MyApplication.areaId3)) {
			initProvinceDatas();
			mCurrentProvicezipe = MyApplication.areaId1;
			mCurrentCityzipe = MyApplication.areaId2;
			mCurrentZipCode = MyApplication.areaId3;
			// The three names are joined with no separator, the same form updateAreas writes.
			et_perfect_dz.setText(mapbianma.get(mCurrentProvicezipe)+mapbianma.get(mCurrentCityzipe)+mapbianma.get(mCurrentZipCode));
			areaservice();
		}
		et_perfect_dz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the address wheels hides the station wheel and clears the loaded
				// stations and their label, since the district is about to change. setUpData then
				// rebuilds the wheels, which picks new codes and requests stations again.
				if (ll_perfect_address.getVisibility() == View.GONE) {
					ll_perfect_fuwuzhan.setVisibility(View.GONE);
					ll_perfect_address.setVisibility(View.VISIBLE);
					fuwu = null;
					fuwuid = null;
					tv_perfect_fwzx.setText("");
					setUpData();
				} else {
					ll_perfect_address.setVisibility(View.GONE);
				}
			}
		});
		tv_perfect_fwzx = (TextView) findViewById(R.id.tv_perfect_fwzx);
		tv_perfect_fwzx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The station wheel opens only when stations were loaded for the current district;
				// in every other case a toast is shown and the panel is hidden.
				if (ll_perfect_fuwuzhan.getVisibility() == View.GONE
						&& fuwu != null && fuwu.length > 0) {
					ll_perfect_address.setVisibility(View.GONE);
					ll_perfect_fuwuzhan.setVisibility(View.VISIBLE);
					setfuwu();
				} else {
					Toast.makeText(Perfect_person.this, "该地区没有服务站",
							Toast.LENGTH_SHORT).show();
					ll_perfect_fuwuzhan.setVisibility(View.GONE);
				}
			}
		});
		bt_perfect_bcxy = (Button) findViewById(R.id.bt_perfect_bcxy);
		bt_perfect_bcxy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAddress();
			}

		});
		mViewProvince = (WheelView) findViewById(R.id.id__perfrct_province);
		mViewCity = (WheelView) findViewById(R.id.id_perfrct_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_perfrct_district);
		id__perfrct_fuwuzhan = (WheelView) findViewById(R.id.id__perfrct_fuwuzhan);
		// The activity listens to all four wheels, and onChanged tells them apart by reference.
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
		id__perfrct_fuwuzhan.addChangingListener(this);
	}

	private void saveAddress() {
		AbRequestParams requestParams = new AbRequestParams();
		// Checks run in a fixed order: region, name, phone, detailed address, station. The first
		// failure shows its toast and nothing is sent. A null province code means no region was
		// picked or restored.
		if (mCurrentProvicezipe == null) {
			Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
		} else {
			if (et_perfect_shr.getText() == null
					|| et_perfect_shr.getText().toString().equals("")) {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (et_perfect_lxxx.getText() == null
						|| et_perfect_lxxx.getText().toString().equals("")) {
					Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (et_perfect_xidz.getText() == null
							|| et_perfect_xidz.getText().toString().equals("")) {
						Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (tv_perfect_fwzx.getText() == null
								|| tv_perfect_fwzx.getText().toString()
										.equals("")) {
							Toast.makeText(this, "必须选择服务站",
									Toast.LENGTH_SHORT).show();
						} else {
							requestParams.put("uid", MyApplication.userid);
							requestParams.put("areaid1", mCurrentProvicezipe);
							requestParams.put("areaid2", mCurrentCityzipe);
							requestParams.put("areaid3", mCurrentZipCode);
							requestParams.put("name", et_perfect_shr.getText()
									.toString());
							requestParams.put("phone", et_perfect_lxxx
									.getText().toString());
							requestParams.put("address", et_perfect_xidz
									.getText().toString());
							requestParams.put("serviceid", fuid);
							Request.Post(
									"http://www.service.example/index.php/Home/api/saveAddress.html",
									requestParams,
									new AbStringHttpResponseListener() {

										@Override
										public void onStart() {

										}

										@Override
										public void onFinish() {

										}

										@Override
										public void onSuccess(int statusCode,
												String content) {
											try {
												JSONObject result = new JSONObject(
														content);
												// Only status "1" counts as success. The returned
												// consigneeid and the entered values go into
												// MyApplication statics so the next visit prefills
												// them; communityId lets areaservice reselect the
												// station. The screen then closes.
												if (result.get("status")
														.toString().equals("1")) {
													JSONObject data = (JSONObject) result
															.get("data");
													MyApplication.consid = data
															.get("consigneeid")
															.toString();
													MyApplication.consignee = et_perfect_shr
															.getText()
															.toString();
													MyApplication.consadss = et_perfect_xidz
															.getText()
															.toString();
													MyApplication.phone = et_perfect_lxxx
															.getText()
															.toString();
													MyApplication.areaId1 = mCurrentProvicezipe;
													MyApplication.areaId2 = mCurrentCityzipe;
													MyApplication.areaId3 = mCurrentZipCode;
													MyApplication.communityId = fuid;
													Toast.makeText(
															Perfect_person.this,
															"保存成功",
															Toast.LENGTH_SHORT)
															.show();
													finish();
												} else {
													Toast.makeText(
															Perfect_person.this,
															"保存失败",
															Toast.LENGTH_SHORT)
															.show();
												}
											} catch (JSONException e) {
												// A malformed reply is only printed; no toast
												// appears and the screen stays open.
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int statusCode,
												String content,
												Throwable error) {
											Toast.makeText(Perfect_person.this,
													"网络连接超时，请重试",
													Toast.LENGTH_SHORT).show();
										}
									});
						}
					}
				}
			}
		}
	}

	private void areaservice() {
		// The stations of the district chosen before are dropped until this one's answer comes.
		final String qu = mCurrentZipCode;
		fuwu = null;
		fuwuid = null;
		fuid = null;
		tv_perfect_fwzx.setText("");
		// The three current area codes are sent as area1 to area3; area3 may be the empty code
		// updateAreas uses for a city with no districts.
		AbRequestParams requestParams = new AbRequestParams();
		requestParams.put("area1", mCurrentProvicezipe);
		requestParams.put("area2", mCurrentCityzipe);
		requestParams.put("area3", mCurrentZipCode);
		Request.Post("http://www.service.example/index.php/Home/api/areaservice.html",
				requestParams, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// An answer for a district no longer chosen is dropped.
						if (!qu.equals(mCurrentZipCode)) {
							return;
						}
						try {
							JSONObject result = new JSONObject(content);
							if (result.get("status").toString().equals("1")) {
								JSONArray jsonArr = result
										.getJSONArray("data");
								// The map is cleared so ids from an earlier district do not
								// remain. The arrays are sized to the reply, for example two
								// entries give two labels and two ids, with entry i's remark and
								// id both at index i.
								mapfuwu.clear();
								fuwu = new String[jsonArr.length()];
								fuwuid = new String[jsonArr.length()];
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject _json = jsonArr.getJSONObject(i);
									fuwu[i] = _json.get("remark").toString();
									fuwuid[i] = _json.get("id").toString();
									mapfuwu.put(fuwuid[i], fuwu[i]);
								}
								// A stored station id becomes fuid, and its label is looked up in
								// this district's list.
								if (panduannull
										.StringISNull(MyApplication.communityId)) {
									fuid = MyApplication.communityId;
									tv_perfect_fwzx.setText(mapfuwu.get(fuid));
								}
							} else {
								// Any status other than "1" leaves no stations, so the station tap
								// shows its toast and saveAddress refuses to send.
								fuwu = null;
								fuwuid = null;
								fuid = null;
								tv_perfect_fwzx.setText("");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// A failed request keeps the cleared station state set before it was sent.
						Toast.makeText(Perfect_person.this, "网络连接超时，请重试",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// The province index reads name and code from the parallel arrays mProvinceDatas and
		// mProvincezipcode, and cities are then looked up by province name. A province without
		// cities gets one empty entry so the wheel has an item, and resetting the city wheel to 0
		// lets updateAreas rebuild the districts.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentProvicezipe = mProvincezipcode[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 初始化省市区WheelView的数据
	 */
	private void setUpData() {
		// Only the province wheel gets its adapter here; updateCities and updateAreas set the city
		// and district adapters and the current codes.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
	}

	private void setfuwu() {

		// Showing the wheel preselects its first station, so fuid is set even if the user never
		// scrolls. The caller has already checked that fuwu is non-empty.
		id__perfrct_fuwuzhan.setViewAdapter(new ArrayWheelAdapter<String>(this,
				fuwu));
		// 设置可见条目数量
		id__perfrct_fuwuzhan.setVisibleItems(7);

		tv_perfect_fwzx.setText(fuwu[0]);
		fuid = fuwuid[0];
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// City name and code come from the same index; mzipDatasMap is keyed by province name,
		// while mapzip and mDistrictDatasMap are keyed by city name.
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		mCurrentCityzipe = mzipDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		String[] areaszip = mapzip.get(mCurrentCityName);
		// A city with no districts gets one empty name and one empty code.
		if (areas == null || areas.length == 0) {
			areas = new String[] { "" };
			areaszip = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		mCurrentZipCode = areaszip[0];
		// Every district change requests stations, and that request first clears the current
		// station choice.
		areaservice();
		et_perfect_dz.setText(mCurrentProviceName + mCurrentCityName
				+ mCurrentDistrictName);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province move rebuilds the cities and districts, and a city move rebuilds the
		// districts. A district move reads index newValue from the current city's lists. A station
		// move takes label and id from the same index of the parallel arrays.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mapzip.get(mCurrentCityName)[newValue];
			et_perfect_dz.setText(mCurrentProviceName + mCurrentCityName
					+ mCurrentDistrictName);
			areaservice();
		} else if (wheel == id__perfrct_fuwuzhan) {
			tv_perfect_fwzx.setText(fuwu[newValue]);
			fuid = fuwuid[newValue];
		}
	}
}
