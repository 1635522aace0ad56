/*
 * Collects a rescue request for one service station and posts it. The station id, its phone and
 * the user's coordinates come from the extras and are sent unchanged. The address and phone are
 * only prefilled, from "dizhi" and MyApplication.loginName, and are sent as the user leaves them,
 * together with the typed reason. Status 1 confirms and closes the screen, while any other status
 * shows the server's message and keeps it open.
 */
package com.obvivio.modular.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求救信息: the rescue request to the station chosen on JiuYuan's map, posted to URL.addrescue.
 * Extras (Serializable Strings, any may be null): "dizhi" the user's address, "emall" the
 * station's phone, "fuwuid" the station's id, "zuobiao" the user's "lat,lng".
 */
public class RescueEvaluationActivity extends AbActivity implements View.OnClickListener {
	ImageView image_rescure_fanhui;
	EditText et_rescue_dz, et_rescue_photo, et_rescue_yuanyin;
	Button bt_rescure_bc;
	/**
	 * Extras kept for the request; dizhi only fills the address field.
	 */
	String dizhi, emall, fuwuid, zuobiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rescue_information);
		// The intent must carry extras, and a missing key reads as null.
		Bundle extras = getIntent().getExtras();
		dizhi = (String) extras.getSerializable("dizhi");
		emall = (String) extras.getSerializable("emall");
		fuwuid = (String) extras.getSerializable("fuwuid");
		zuobiao = (String) extras.getSerializable("zuobiao");
		image_rescure_fanhui = (ImageView) findViewById(R.id.image_rescure_fanhui);
		et_rescue_dz = (EditText) findViewById(R.id.et_rescue_dz);
		et_rescue_photo = (EditText) findViewById(R.id.et_rescue_photo);
		et_rescue_yuanyin = (EditText) findViewById(R.id.et_rescue_yuanyin);
		bt_rescure_bc = (Button) findViewById(R.id.bt_rescure_bc);
		image_rescure_fanhui.setOnClickListener(this);
		bt_rescure_bc.setOnClickListener(this);
		// A null address leaves the field empty.
		et_rescue_dz.setText(dizhi);
		// loginName is the user's phone number
		et_rescue_photo.setText(MyApplication.loginName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_rescure_fanhui:
			finish();
			break;
		case R.id.bt_rescure_bc:
			addrescue();
			break;
		}
	}

	/* 发送求救 */
	private void addrescue() {
		AbRequestParams params = new AbRequestParams();
		params.put("uid", MyApplication.userid);
		params.put("fuwuid", fuwuid);
		params.put("emall", emall);
		params.put("zuobiao", zuobiao);
		// These are read from the fields at send time, so the user's edits win over the extras.
		params.put("dizhi", et_rescue_dz.getText().toString());
		params.put("phone", et_rescue_photo.getText().toString());
		params.put("yuanyin", et_rescue_yuanyin.getText().toString());
		Request.Post(URL.addrescue, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// Compared as text, so both 1 and "1" count as success.
					if (json.get("status").toString().equals("1")) {
						Toast.makeText(RescueEvaluationActivity.this, "求救信息已发送，请保持电话畅通", Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(RescueEvaluationActivity.this, json.get("message").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply that isn't the expected JSON is only logged and leaves the screen
					// open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(RescueEvaluationActivity.this, "网络连接超时，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
			}
		});
	}
}
