/*
 * Fragment that shows the user's cars from the local Remind table as a strip of photos, plus the
 * details and day countdowns of the selected car. onResume rebuilds everything through xianshi.
 * When the table has no car for this user, it asks the server through butlercha, stores the answer
 * and rebuilds again. The strip, the detail panel and the buttons all share the index current,
 * which xianshi resets to 0 when it runs past the list. Add, view and edit open activities with
 * the car id under "key". Remove deletes on the server first and deletes locally only after status
 * 1.
 */
package com.obvivio.modular.carbutler.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.carbutler.activity.Addvehicle;
import com.obvivio.modular.carbutler.activity.Updatechar;
import com.obvivio.modular.carbutler.sql.Remind;
import com.obvivio.modular.carbutler.sql.RemindDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息: CarHost的第一页. The user's cars from the local Remind table (asked from butlercha when
 * it holds none), one photo each in the strip on top; the chosen car's data and the days left
 * until its 保养, 年审 and 保险 dates. 添加 opens Addvehicle, the photo opens it in view mode,
 * 编辑 opens Updatechar, 移除 removes the car on the server and then here.
 */
public class VehicleInfo extends BaseFragment implements View.OnClickListener {
	View view;
	LinearLayout header_ll;
	View scro_info;
	ImageView image_car_head;
	TextView tv_car_name, tv_car_number, tv_car_time, tv_car_color, tv_engine, tv_car_jia,
			tv_displacement, et_alert_number, tv_next_year, tv_next_annual_year, tv_baoxian_year;
	RemindDao dao;
	/**
	 * Replaced by a fresh query each time xianshi runs.
	 */
	List<Remind> list = new ArrayList<Remind>();
	/**
	 * Index into list. It stays valid after removals because xianshi resets it when it runs past
	 * the end.
	 */
	int current;// 当前选中的车

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.vehicle_info, container, false);
		dao = new RemindDao(getActivity());
		header_ll = (LinearLayout) view.findViewById(R.id.header_ll);
		scro_info = view.findViewById(R.id.scro_info);
		image_car_head = (ImageView) view.findViewById(R.id.image_car_head);
		tv_car_name = (TextView) view.findViewById(R.id.tv_car_name);
		tv_car_number = (TextView) view.findViewById(R.id.tv_car_number);
		tv_car_time = (TextView) view.findViewById(R.id.tv_car_time);
		tv_car_color = (TextView) view.findViewById(R.id.tv_car_color);
		tv_engine = (TextView) view.findViewById(R.id.tv_engine);
		tv_car_jia = (TextView) view.findViewById(R.id.tv_car_jia);
		tv_displacement = (TextView) view.findViewById(R.id.tv_displacement);
		et_alert_number = (TextView) view.findViewById(R.id.et_alert_number);
		tv_next_year = (TextView) view.findViewById(R.id.tv_next_year);
		tv_next_annual_year = (TextView) view.findViewById(R.id.tv_next_annual_year);
		tv_baoxian_year = (TextView) view.findViewById(R.id.tv_baoxian_year);
		view.findViewById(R.id.image_carinfo_back).setOnClickListener(this);
		view.findViewById(R.id.LL_carin_add).setOnClickListener(this);
		view.findViewById(R.id.LL_carin_delete).setOnClickListener(this);
		view.findViewById(R.id.tv_vehicle_update).setOnClickListener(this);
		image_car_head.setOnClickListener(this);
		return view;
	}

	/** Shown again on each return, so that a car added or edited meanwhile appears. */
	@Override
	public void onResume() {
		super.onResume();
		xianshi();
		// The server is asked only when the local table has no car for this user. Once local rows
		// exist, they are what is shown.
		if (list.isEmpty()) {
			butlercha();
		}
	}

	/** Reads the user's cars and shows the strip and the chosen one. */
	private void xianshi() {
		// The database is opened and closed around each access. The query is filtered by the
		// logged-in user id.
		dao.startReadableDatabase();
		list = dao.queryList("userid=?", new String[] { MyApplication.userid });
		dao.closeDatabase();
		// Keeps current inside the list after a removal. For example, removing the last of three
		// cars (index 2) leaves two cars, and current falls back to 0.
		if (current >= list.size()) {
			current = 0;
		}
		// The strip is rebuilt from scratch each time, so a strip click that reruns xianshi also
		// moves the selection highlight.
		header_ll.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View item = LayoutInflater.from(getActivity()).inflate(R.layout.iteminfo, header_ll, false);
			photo((ImageView) item.findViewById(R.id.coupon_ad_iv), list.get(i));
			item.setSelected(i == current);
			// Copied into a final local so each click handler keeps its own index.
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					current = index;
					xianshi();
				}
			});
			header_ll.addView(item);
		}
		// With no cars, the detail panel is hidden and no row is read, because list.get(current)
		// needs at least one element.
		if (list.isEmpty()) {
			scro_info.setVisibility(View.GONE);
			return;
		}
		scro_info.setVisibility(View.VISIBLE);
		Remind remind = list.get(current);
		photo(image_car_head, remind);
		tv_car_name.setText(remind.getBrand());
		tv_car_number.setText(remind.getPlate());
		tv_car_time.setText(remind.getTime());
		tv_car_color.setText(remind.getColour());
		tv_engine.setText(remind.getEngine());
		tv_car_jia.setText(remind.getChariotest());
		tv_displacement.setText(remind.getDisplacement());
		et_alert_number.setText(remind.getMileage());
		// Each field shows the days left until the stored date, computed by tian.
		tv_next_year.setText(tian(remind.getMaintenance()));
		tv_next_annual_year.setText(tian(remind.getVerification()));
		tv_baoxian_year.setText(tian(remind.getInsurance()));
	}

	private void photo(ImageView iv, Remind remind) {
		// A null or empty path shows the built-in car picture. Otherwise the loader shows the
		// placeholder until the image arrives.
		if (remind.getCheURL() == null || remind.getCheURL().equals("")) {
			iv.setImageResource(R.drawable.chartou);
		} else {
			AbImageLoader.getInstance(getActivity()).display(iv,
					"http://www.carbutler.example/" + remind.getCheURL(), R.drawable.image_empty);
		}
	}

	/** Days from today until the date (yyyy-MM-dd), 0 once it has passed, "" without a date. */
	private String tian(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			// Today is formatted and parsed back to cut it to midnight, so the difference counts
			// whole days. For example, a date ten days ahead gives 864000000 / 86400000 = 10.
			long today = format.parse(format.format(new Date())).getTime();
			long days = (format.parse(date).getTime() - today) / 86400000L;
			return days < 0 ? "0" : String.valueOf(days);
		} catch (ParseException e) {
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		// View, edit and remove all act on list.get(current), so they need a non-empty list.
		switch (v.getId()) {
		case R.id.image_carinfo_back:
			getActivity().finish();
			break;
		case R.id.LL_carin_add:
			// "jeguo" "0" with an empty key opens Addvehicle for adding. "1" with the car id opens
			// it for viewing.
			kai(Addvehicle.class, "0", "");
			break;
		case R.id.image_car_head:// 查看
			kai(Addvehicle.class, "1", String.valueOf(list.get(current).getCheid()));
			break;
		case R.id.tv_vehicle_update:
			// Updatechar gets only the key, because kai leaves "jeguo" out when it is passed null.
			kai(Updatechar.class, null, String.valueOf(list.get(current).getCheid()));
			break;
		case R.id.LL_carin_delete:
			butlerdelete(list.get(current).getCheid());
			break;
		}
	}

	private void kai(Class<?> activity, String jeguo, String cheid) {
		Intent intent = new Intent(getActivity(), activity);
		Bundle bundle = new Bundle();
		if (jeguo != null) {
			bundle.putSerializable("jeguo", jeguo);
		}
		// The car id is sent as a String under "key", even for the add case, where it is empty.
		bundle.putSerializable("key", cheid);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** 车辆管家: the user's cars from the server into the local table. */
	private void butlercha() {
		AbRequestParams params = new AbRequestParams();
		params.put("uid", MyApplication.userid);
		Request.Post(URL.butlercha, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = new JSONObject(content);
					// Rows are stored only when "data" is an array and the fragment is still
					// attached, because xianshi inflates views from the activity.
					if (result.get("data") instanceof JSONArray && getActivity() != null) {
						JSONArray jsonArr = result.getJSONArray("data");
						List<Remind> cars = new ArrayList<Remind>();
						for (int i = 0; i < jsonArr.length(); i++) {
							cars.add(che(jsonArr.getJSONObject(i)));
						}
						// The whole list is written before the strip is rebuilt, so the rebuild's
						// query finds the new rows.
						dao.startReadableDatabase();
						dao.insertList(cars);
						dao.closeDatabase();
						xianshi();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		});
	}

	private Remind che(JSONObject json) throws JSONException {
		Remind remind = new Remind();
		// Ids arrive as JSON values and are parsed from their text into int.
		remind.setCheid(Integer.parseInt(json.get("cheId").toString()));
		remind.setUserid(Integer.parseInt(json.get("userid").toString()));
		remind.setRealid(json.get("realid").toString());
		remind.setBrand(json.get("brand").toString());
		// The reply's "photo" field becomes cheURL, the path that photo() joins to the image host.
		remind.setCheURL(json.get("photo").toString());
		remind.setCode(json.get("code").toString());
		remind.setPlate(json.get("plate").toString());
		remind.setTime(json.get("time").toString());
		remind.setColour(json.get("colour").toString());
		// The keys Engine, Chariotest and Insurance are capitalized in the reply, while the table
		// columns are lowercase.
		remind.setEngine(json.get("Engine").toString());
		remind.setChariotest(json.get("Chariotest").toString());
		remind.setDisplacement(json.get("displacement").toString());
		remind.setMaintenance(json.get("maintenance").toString());
		remind.setMileage(json.get("mileage").toString());
		remind.setInsurance(json.get("Insurance").toString());
		remind.setVerification(json.get("verification").toString());
		remind.setPhone(json.get("userPhone").toString());
		return remind;
	}

	/** 加车移除: removes the car on the server, then its local row. */
	private void butlerdelete(final int cheid) {
		AbRequestParams params = new AbRequestParams();
		params.put("uid", MyApplication.userid);
		// Both the user id and the car id are sent, and the local delete matches the same pair.
		params.put("cheid", String.valueOf(cheid));
		Request.Post(URL.butlerdelete, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = new JSONObject(content);
					// Only status "1" counts as removed. The local row is deleted only after the
					// server agrees, so any other status or a failure leaves the local table as it
					// was.
					if (result.get("status").toString().equals("1") && getActivity() != null) {
						dao.startReadableDatabase();
						dao.delete("cheid=? and userid=?", new String[] { String.valueOf(cheid), MyApplication.userid });
						dao.closeDatabase();
						Toast.makeText(getActivity(), "移除成功", Toast.LENGTH_SHORT).show();
						// Re-querying drops the removed car and, if it was the last one in the
						// list, moves current back to 0.
						xianshi();
					} else if (getActivity() != null) {
						// Any other status shows the message text from the server.
						Toast.makeText(getActivity(), result.get("message").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接超时请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
