/*
 * Lets the user pick a province, city and district from three linked wheels, and returns the
 * joined name plus three codes. After construction the caller must call init. Province names key
 * the city and city-code maps, city names key the district and district-code maps, and each code
 * array runs parallel to its name array. Turning a wheel refills the wheels below it and updates
 * the current name and code fields, which the confirm button reads.
 */
package com.obvivio.customdialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.ab.activity.AbActivity;
import com.obvivio.kaishipeople.R;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class CityDialog extends Dialog implements OnWheelChangedListener{
	private AbActivity activity;
	private View view;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	 Button queding,quxiao;
	 public String[] mProvinceDatas;// 所有省
	 public String[] mProvincezipcode;	 
	 /**
	  * These empty maps last only until init assigns the caller's own maps in their place.
	  */
	 public Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	 public Map<String, String[]> mzipDatasMap = new HashMap<String, String[]>();

	 public Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	 public Map<String, String[]> mapzip = new HashMap<String, String[]>();
	 private ButtonClick buttonClick;
	 private SelectionOnClickListener selectionOnClickListener;
	public CityDialog(AbActivity activity){
		super(activity,android.R.style.Theme_Holo_Light_Dialog_NoActionBar);	
		
		this.activity=activity;
		view =getLayoutInflater().inflate(R.layout.city, null, false);
		setContentView(view);
		
		inview();
	}
	private void inview() {
		buttonClick = new ButtonClick();
		mViewProvince =  (WheelView) view.findViewById(R.id.id__perfrct_province1);
		mViewCity =(WheelView) view.findViewById(R.id.id_perfrct_city1);
		mViewDistrict =(WheelView) view.findViewById(R.id.id_perfrct_district1);
		queding=(Button) view.findViewById(R.id.set1);
		quxiao=(Button) view.findViewById(R.id.cancel1);
		queding.setOnClickListener(buttonClick);
		quxiao.setOnClickListener(buttonClick);

		
		   // 添加change事件
		mViewProvince.addChangingListener(this);
        // 添加change事件
		mViewCity.addChangingListener(this);
        // 添加change事件
		mViewDistrict.addChangingListener(this);
	}
	 /**
	  * Must run before the dialog is shown or confirmed, because the wheels and current-selection
	  * fields stay empty until setUpData runs. mProvincezipcode needs at least as many entries as
	  * mProvinceDatas, since both are read by the same wheel index.
	  */
	 public void init(String[] mProvinceDatas,Map<String, String[]> mCitisDatasMap,Map<String, String[]> mzipDatasMap,Map<String, String[]> mDistrictDatasMap,
			 Map<String, String[]> mapzip,String[] mProvincezipcode)
{
		    this.mProvinceDatas=mProvinceDatas;
		   this.mCitisDatasMap=mCitisDatasMap;
		   this.mzipDatasMap=mzipDatasMap;
		   this.mDistrictDatasMap=mDistrictDatasMap;
		   this.mapzip=mapzip;
		   this.mProvincezipcode=mProvincezipcode;
		    setUpData();
	 }
	private void setUpData() {
		// Only the province wheel gets its adapter here; updateCities supplies the city and
		// district adapters.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(activity, mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// With the province wheel at index 2, the name and code come from mProvinceDatas[2] and
		// mProvincezipcode[2].
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentProvicezipe=mProvincezipcode[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null || cities.length == 0) {
			// A single blank row keeps the city wheel non-empty when a province has no cities.
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(activity, cities));
		// Resets the city to its first row, then updateAreas refills the districts for that city,
		// so a province change never leaves the old city's districts showing.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}
	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// A province with no city (or city code) entry has the blank row of updateCities: "".
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		String[] cityzips = mzipDatasMap.get(mCurrentProviceName);
		mCurrentCityName = cities == null || pCurrent >= cities.length ? "" : cities[pCurrent];
		mCurrentCityzipe = cityzips == null || pCurrent >= cityzips.length ? "" : cityzips[pCurrent];
		// District lookups go by city name alone, so two cities with the same name in different
		// provinces share one district list.
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		String[] areaZips=mapzip.get(mCurrentCityName);
		if (areas == null || areas.length == 0) {
			areas = new String[] { "" };
		}
		if (areaZips == null || areaZips.length == 0) {
			areaZips = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(activity, areas));
		mViewDistrict.setCurrentItem(0);
		
		// The district name and code start at row 0 to match the wheel reset above; a missing code
		// list yields "".
		mCurrentDistrictName = areas[0];
		mCurrentZipCode = areaZips[0];
	}
	 /**
     * 当前省的名称
     */
   String mCurrentProviceName;
   String mCurrentProvicezipe;
    /**
     * 当前市的名称
     */
   String mCurrentCityName;
   String mCurrentCityzipe;
    /**
     * 当前区的名称
     */
   String mCurrentDistrictName;

	
	/**
     * 当前区的邮政编码
     */
	String mCurrentZipCode;
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// Unlike updateAreas, this reads both maps directly with no blank-row fallback, so
			// each list must hold an entry for every district row shown.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mapzip.get(mCurrentCityName)[newValue];
		}
	
	}
	
	
	/**
	   * 
	   * <p>Title: setSelectionOnClickListener</p>
	   * <p>Description:确定按钮监听</p>
	   * @param selectionOnClickListener
	   */
	public void setSelectionOnClickListener(SelectionOnClickListener selectionOnClickListener){
		  this.selectionOnClickListener = selectionOnClickListener;
	}
	public class ButtonClick implements android.view.View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.set1:
				if(selectionOnClickListener!=null){
					// Names are joined with no separator, e.g. province "A", city "B" and district
					// "C" give "ABC"; the three codes are passed separately.
					String diqu=mCurrentProviceName+mCurrentCityName+mCurrentDistrictName;
					selectionOnClickListener.onConfirmClick(diqu, mCurrentProvicezipe,mCurrentCityzipe,mCurrentZipCode);
				}
				// Both buttons dismiss the dialog whether or not a listener is set.
				dismiss();
				break;
			case R.id.cancel1:
				if(selectionOnClickListener!=null){
					selectionOnClickListener.onCanelClick();
				}
				dismiss();
				break;
			default:
				break;
			}
			
		}
		
	}
	/**
	 * 地区选择确定、取消按钮监听接口
	 *
	 */
	public static interface SelectionOnClickListener{
		   public void onConfirmClick(String name,String mCurrentProvicezipe,String mCurrentCityzipe,String mCurrentZipCode);
		   public void onCanelClick();
	
	}

		
}
