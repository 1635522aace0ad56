/* Stand-in for the Baidu map SDK's map: keeps its status, overlays, info window, my-location
 * data and listeners, and has its MapView show them; clear() removes the overlays and the info
 * window. A tap on a marker's view goes to the marker listener. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	boolean myLocationEnabled;
	MyLocationConfiguration locationConfiguration;
	MyLocationData locationData;
	InfoWindow infoWindow;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.refresh();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		view.refresh();
	}

	/**
	 * Jumps to the new status at once; the SDK animates the change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
		view.refresh();
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		if (locationConfiguration != null && locationConfiguration.mode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			status = new MapStatus(new LatLng(data.latitude, data.longitude), status.zoom);
		}
		view.refresh();
	}

	public void clear() {
		for (Overlay overlay : overlays) overlay.map = null;
		overlays.clear();
		infoWindow = null;
		view.refresh();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		view.refresh();
		return overlay;
	}

	void remove(Overlay overlay) {
		overlays.remove(overlay);
		view.refresh();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.refresh();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.refresh();
	}

	void markerTapped(Marker marker) {
		if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
	}
}
