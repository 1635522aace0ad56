/*
 * Reads every point that has not been sent, builds one JSON array from them and posts it in a
 * single request. The database is opened and closed around each use: once here to read, and again
 * in the success callback to update. The largest create_time sent bounds the update, so points
 * recorded while the request is in flight keep flag 0 for the next alarm.
 */
package com.obvivio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.modular.mine.model.MapInside;
import com.obvivio.modular.mine.model.MapModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时上传轨迹: the hourly alarm of MyApplication.openAlarm. Posts the recorded points not yet
 * uploaded (flag 0) to URL.UPLOAD_TRACE as data = [{phone, latitude, longitude, logtime (s)}]
 * and marks them uploaded (flag 1) when the server took them; else the next alarm tries again.
 */
public class UpLoadLocationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The application context is used because the success callback reuses this mapInside after
		// onReceive has returned.
		final MapInside mapInside = new MapInside(context.getApplicationContext());
		mapInside.startReadableDatabase();
		List<MapModel> mapModels = mapInside.queryList("flag=0", null);
		mapInside.closeDatabase();
		// With no unsent points, no request is made.
		if (mapModels.isEmpty()) {
			return;
		}
		long last = 0;
		JSONArray data = new JSONArray();
		try {
			for (MapModel mapModel : mapModels) {
				JSONObject point = new JSONObject();
				point.put("phone", mapModel.getPhoneNum());
				point.put("latitude", mapModel.getLatitude());
				point.put("longitude", mapModel.getLongitude());
				// Converts milliseconds to whole seconds. For example, a create_time of 90500 is
				// sent as logtime 90.
				point.put("logtime", mapModel.getCreate_time() / 1000);
				data.put(point);
				// Tracks the newest create_time in the batch, which becomes the bound for the flag
				// update.
				last = Math.max(last, mapModel.getCreate_time());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error drops this run, and nothing is marked.
			return;
		}
		final long sent = last;
		AbRequestParams params = new AbRequestParams();
		params.put("data", data.toString());
		Request.Post(URL.UPLOAD_TRACE, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// A status other than "1", a parse error or a network failure all leave the
					// points at flag 0.
					if (new JSONObject(content).get("status").toString().equals("1")) {
						mapInside.startReadableDatabase();
						mapInside.execSql("update mapmodel set flag=1 where flag=0 and create_time<=?",
								new Object[] { sent });
						mapInside.closeDatabase();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onFinish() {
			}
		});
	}
}
