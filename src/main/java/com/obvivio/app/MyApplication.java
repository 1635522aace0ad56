/*
 * Keeps process-wide state in static fields: the logged-in user's details, where MainActivity
 * treats a null or empty userid as logged out, and the latest device location. onCreate
 * initializes the Baidu map SDK and the Request helper, creates a LocationClient with
 * MyLocationListener attached, and starts LoactionService. It then requests a single location fix
 * and schedules a repeating broadcast to UpLoadLocationReceiver. Each fix received overwrites the
 * city, province, address and coordinate statics.
 */
package com.obvivio.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obvivio.httptools.Request;
import com.obvivio.receiver.UpLoadLocationReceiver;
import com.obvivio.service.LoactionService;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyApplication extends Application {
	/**
	 * Set in the location listener; NOWLATITUDE and NOWLONGITUDE hold the same values as
	 * primitives.
	 */
	public static Double longitude,latitude;//当前精度，纬度
	public static String communityId;
	/**
	 * Set to the Application itself in onCreate, so it refers to a context that lives as long as
	 * the process.
	 */
	public static Context myAppContext;
	public static String userid = null, username,photo, phone,goodsid,areaId1,areaId2,areaId3,serviceid;
	public static String dizhi,birthday,useremall;
	public static int saomiao=1;//给扫描二维码用到的
	public static boolean login = false;
	public  static boolean RECORD=true;
	public static String token,xxAddress,consignee,consadss,consid,jifen;//精品超市需要
	public static String city,sheng;//当前的城市  和省
    public static	LocationClient mLocationClient = null;//定位需要的客户端
	/**
	 * An instance of a non-static inner class, registered with the static client in onCreate.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	public static String rukuid,rukuname,cId,loginName,zuobiao;//登录的账号
	private double la, lo;
	
	int span;
	double i = 0;
	public static double  NOWLATITUDE, NOWLONGITUDE;// 纬度,经度
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);//集成百度地图的初始化
		myAppContext = this;
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		Request.intoRequest(getApplicationContext());
		// Registered before initLocation calls start, so the first fix reaches the listener.
		mLocationClient.registerLocationListener( myListener );    //注册监听函数
		
		startService(new Intent(getApplicationContext(), LoactionService.class));
		initLocation();
		
		openAlarm();
	}
	
	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		
		// A span of 0 asks for one fix only.
		option.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		
		option.setAddrType("all");//可选，设置是否需要地址信息，默认不需要
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);//可选，默认false，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
		option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		// The options must be set before start, which begins locating with them.
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	/*
	 * 设置定时跟踪上传位置间隔
	 */
	public void openAlarm() {
		Intent intent = new Intent(this, UpLoadLocationReceiver.class);
		// Uses request code 0 and no flags, so a later openAlarm call gets a matching
		// PendingIntent. setRepeating then replaces the alarm already set for it instead of adding
		// a second one.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The first upload broadcast fires 10 seconds after start, then every hour.
		calendar.add(Calendar.SECOND, 10);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		System.out.println("UpLoadLocationReceiver"+calendar.getTimeInMillis());
		// 运行时间间隔为1小时
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_HOUR , sender);
	}

public class MyLocationListener implements BDLocationListener {

@Override
public void onReceiveLocation(BDLocation location) {
		// These locals shadow the static latitude and longitude, hence the MyApplication-qualified
		// assignments below. The Double fields receive boxed values.
		double latitude = location.getLatitude();//当前的纬度
		double longitude = location.getLongitude();//精度
		city =location.getCity();//城市
		sheng =location.getProvince();
		dizhi= location.getAddrStr();//地址
		MyApplication.latitude=latitude;
		MyApplication.longitude=longitude;
		MyApplication.NOWLATITUDE = latitude;// 纬度
		MyApplication.NOWLONGITUDE = longitude;// 经度
}


}


}
