/* Stand-in for the Baidu location SDK's client: takes fixes from Android's own LocationManager and
 * reports them to its listeners on the main thread, once (scan span below 1000 ms) or every scan
 * span until stop(). */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private Location last;
	private boolean started, reported;

	private final LocationListener device = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			last = location;
			if (once() && !reported) report();
		}
	};

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (last != null) report();
			if (started && !once()) main.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) return;
		started = true;
		reported = false;
		LocationManager manager = manager();
		for (String provider : manager.getProviders(true)) {
			Location known = manager.getLastKnownLocation(provider);
			if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
			// Without location permission Android throws SecurityException here, where the Baidu
			// SDK reports the failure in the fix's location type.
			manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, device, Looper.getMainLooper());
		}
		main.post(tick);
	}

	public void stop() {
		started = false;
		main.removeCallbacks(tick);
		manager().removeUpdates(device);
	}

	private boolean once() {
		return option.scanSpan < 1000;
	}

	private LocationManager manager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void report() {
		if (!started || once() && reported) return;
		reported = true;
		if (once()) manager().removeUpdates(device);
		Address address = option.needAddress ? address(last) : null;
		// Coordinates are Android's WGS-84 values as given, with no conversion to the GCJ-02 or
		// BD-09 types the Baidu SDK reports in.
		BDLocation fix = new BDLocation(last.getLatitude(), last.getLongitude(), last.getAccuracy(),
				address == null ? null : address.getLocality(), address == null ? null : address.getAdminArea(),
				address == null ? null : address.getAddressLine(0));
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}

	private Address address(Location location) {
		try {
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (Exception e) {
			return null;
		}
	}
}
