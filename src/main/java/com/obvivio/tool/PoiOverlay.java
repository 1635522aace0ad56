/*
 * Holds a search result and adds one marker per place, storing the place's list index in the
 * marker's extra bundle. It keeps those markers so its click listener can tell its own markers
 * from others. setData must come before addToMap, and zoomToSpan covers only the markers added so
 * far. onPoiClick returns false unless a subclass overrides it.
 */
package com.obvivio.tool;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.obvivio.kaishipeople.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索结果覆盖物: puts the places of a PoiResult on the map as markers, zooms the map to them, and
 * reports a tap on one of its markers as onPoiClick(index into getPoiResult().getAllPoi()).
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap mBaiduMap;
	private PoiResult mPoiResult;
	/**
	 * Markers are in the same order as getAllPoi. Each addToMap call appends to this list, and
	 * nothing here removes markers.
	 */
	private final List<Marker> markers = new ArrayList<Marker>();

	public PoiOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		mPoiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return mPoiResult;
	}

	public void addToMap() {
		List<PoiInfo> pois = mPoiResult.getAllPoi();
		for (int i = 0; i < pois.size(); i++) {
			Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(pois.get(i).location)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
			Bundle bundle = new Bundle();
			// The stored index lets onMarkerClick map a marker back to its place.
			bundle.putInt("index", i);
			marker.setExtraInfo(bundle);
			markers.add(marker);
		}
	}

	/** 缩放地图，使所有标记都在视野内 */
	public void zoomToSpan() {
		if (markers.isEmpty()) {
			return;
		}
		// The bounds start at the opposite extremes, so the first marker sets all four.
		double south = 90, north = -90, west = 180, east = -180;
		for (Marker marker : markers) {
			LatLng p = marker.getPosition();
			south = Math.min(south, p.latitude);
			north = Math.max(north, p.latitude);
			west = Math.min(west, p.longitude);
			east = Math.max(east, p.longitude);
		}
		// 256 dp show 360 degrees at zoom 0; keep the span within about 300 dp
		double span = Math.max(north - south, east - west);
		// Example: a span of 0.1 degrees gives 300 * 360 / 256 / 0.1 = 4218.75, whose log2 is
		// about 12.04, so the zoom is 12. A span of 0 (one point) uses 17 and avoids dividing by
		// zero. The zoom is capped at 19.
		float zoom = span == 0 ? 17 : (float) Math.min(19, Math.floor(Math.log(300 * 360 / 256.0 / span) / Math.log(2)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng((south + north) / 2, (west + east) / 2)).zoom(zoom).build()));
	}

	/** 点击了第 index 个检索结果 */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers this overlay did not add return false, so other handlers can take them.
		if (!markers.contains(marker)) {
			return false;
		}
		return onPoiClick(marker.getExtraInfo().getInt("index"));
	}
}
