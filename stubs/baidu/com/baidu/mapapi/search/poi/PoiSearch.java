/* Stand-in for the Baidu search SDK's place search: answers from a small data file of places
 * (places.json beside this class: name, address, uid, lat, lng, keywords). A nearby search finds
 * the places whose name or keywords hold the keyword within the radius of the centre, nearest
 * first; a detail search finds a place by uid. Results come to the listener on the main thread,
 * RESULT_NOT_FOUND when there is none. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final List<PoiInfo> found = new ArrayList<PoiInfo>();
		final Map<PoiInfo, Double> distance = new HashMap<PoiInfo, Double>();
		JSONArray places = places();
		// A null centre gives an empty result here, where the SDK throws when the centre or
		// keyword is missing.
		for (int i = 0; option.location != null && i < places.length(); i++) {
			JSONObject place = places.optJSONObject(i);
			PoiInfo poi = info(place);
			double metres = metres(option.location, poi.location);
			boolean matches = poi.name.contains(option.keyword);
			JSONArray keywords = place.optJSONArray("keywords");
			for (int k = 0; keywords != null && k < keywords.length(); k++) {
				matches |= keywords.optString(k).equals(option.keyword);
			}
			if (matches && metres <= option.radius) {
				found.add(poi);
				distance.put(poi, metres);
			}
		}
		// All matches come in one list; the SDK pages them, ten per page by default.
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance.get(a), distance.get(b));
			}
		});
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetPoiResult(new PoiResult(found));
			}
		});
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		PoiInfo poi = null;
		JSONArray places = places();
		for (int i = 0; i < places.length(); i++) {
			if (places.optJSONObject(i).optString("uid").equals(option.uid)) poi = info(places.optJSONObject(i));
		}
		final PoiDetailResult result = new PoiDetailResult(poi);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetPoiDetailResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static PoiInfo info(JSONObject place) {
		PoiInfo poi = new PoiInfo();
		poi.uid = place.optString("uid");
		poi.name = place.optString("name");
		poi.address = place.optString("address");
		poi.location = new LatLng(place.optDouble("lat"), place.optDouble("lng"));
		return poi;
	}

	private static double metres(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static JSONArray places() {
		try (InputStream in = PoiSearch.class.getResourceAsStream("places.json")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			return new JSONArray(out.toString("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("places.json", e);
		}
	}
}
