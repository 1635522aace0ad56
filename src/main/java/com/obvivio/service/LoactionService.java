/*
 * Starts a location client when the service is created, with GPS on, a fix every SPAN ms and
 * bd09ll coordinates, and stops it when the service is destroyed. The listener inserts each
 * accepted fix as one MapModel. It opens and closes the database around that single insert. The
 * service is only started, never bound.
 */
package com.obvivio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvivio.app.MyApplication;
import com.obvivio.modular.mine.model.MapInside;
import com.obvivio.modular.mine.model.MapModel;

import java.util.Date;

/**
 * 轨迹记录服务: started by MyApplication. While MyApplication.RECORD is on (开启追踪), each fix is
 * stored as a track point of the logged-in phone (MyApplication.loginName), flag 0 (not yet
 * uploaded; UpLoadLocationReceiver sends it).
 */
public class LoactionService extends Service {
	/** 记录间隔: one fix every 10 s */
	private static final int SPAN = 10 * 1000;
	private LocationClient mLocationClient;
	private MapInside mapInside;

	@Override
	public void onCreate() {
		super.onCreate();
		mapInside = new MapInside(getApplicationContext());
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// When recording is off or nobody is logged in, the fix is dropped, but the client
				// keeps delivering fixes.
				if (!MyApplication.RECORD || MyApplication.loginName == null) {
					return;
				}
				// One timestamp feeds both create_time and the formatted time column, so the two
				// always agree.
				long now = System.currentTimeMillis();
				mapInside.startReadableDatabase();
				mapInside.insert(new MapModel(location.getLatitude(), location.getLongitude(), now,
						MyApplication.dateFormat.format(new Date(now)), MyApplication.loginName, 0));
				mapInside.closeDatabase();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(SPAN);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void onDestroy() {
		// Stops the fixes before the service goes away.
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}
}
