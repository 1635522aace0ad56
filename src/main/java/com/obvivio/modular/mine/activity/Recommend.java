/*
 * Lets the user recommend someone by entering a name, carnum, phone and address. Confirm checks
 * only the phone against REGEX_MOBILE and, if it matches, posts the form with action "1" and the
 * user id. On status "1" a dialog offers to clear the form for another entry or close the screen;
 * otherwise the server's message is shown. A text view added to the title bar opens
 * Recommended_record.
 */
package com.obvivio.modular.mine.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Recommend extends AbActivity implements OnClickListener {
	private MyApplication application;
	private AbTitleBar mAbTitleBar = null;
	Button bt_confirm;
	EditText et_recommed_name;
	EditText et_recommed_carnum;
	EditText et_commend_phone;
	EditText et_commend_address;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.recommend);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.recommend);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		// A plain TextView inside a right-padded LinearLayout becomes the title bar's right view;
		// tapping it starts Recommended_record.
		LinearLayout layout = new LinearLayout(this);
		tv_history = new TextView(this);
		tv_history.setText("历史推荐");
		tv_history.setTextSize(12);
		tv_history.setTextColor(getResources().getColor(R.color.white));
		layout.addView(tv_history);
		layout.setPadding(0, 0, 30, 0);
		tv_history.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Recommend.this, Recommended_record.class);
				startActivity(intent);
			}
		});
		mAbTitleBar.addRightView(layout);
		init();
	}

	/**
	 * Declared after onCreate but assigned there before any use.
	 */
	TextView tv_history;

	private void init() {
		application = (MyApplication) abApplication;
		et_recommed_name = (EditText) findViewById(R.id.et_recommed_name);
		et_recommed_carnum = (EditText) findViewById(R.id.et_recommed_carnum);
		et_commend_phone = (EditText) findViewById(R.id.et_commend_phone);
		et_commend_address = (EditText) findViewById(R.id.et_commend_address);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(this);
	}

	/**
	 * Empties all four boxes; the success dialog's continue button calls it to start a new entry.
	 */
	private void clear() {
		et_recommed_name.setText("");
		et_recommed_carnum.setText("");
		et_commend_phone.setText("");
		et_commend_address.setText("");
	}

	// 正则表达式匹配手机号
	public static final String REGEX_MOBILE = "^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";

	@Override
	public void onClick(View v) {
		// Only bt_confirm registers this listener in init, so any other id falls to default.
		switch (v.getId()) {
		case R.id.bt_confirm:
			userrecommende();
			break;

		default:
			break;
		}
	}

	private void userrecommende() {

		// The pattern requires 11 digits: a prefix from 13, 15 (any digit but 4), 17 or 18, then
		// eight more digits. The phone is trimmed for the check but sent untrimmed. Name, carnum
		// and address are not checked and may be empty.
		if (Pattern.matches(REGEX_MOBILE, et_commend_phone.getText().toString()
				.trim())) {
			AbRequestParams requestParams = new AbRequestParams();
			requestParams.put("action", "1");
			requestParams.put("uid", MyApplication.userid);
			requestParams.put("name", et_recommed_name.getText().toString());
			requestParams.put("chenum", et_recommed_carnum.getText().toString());
			requestParams.put("address", et_commend_address.getText()
					.toString());
			requestParams.put("phone", et_commend_phone.getText().toString());
			Request.Post(
					"http://www.service.example/index.php/home/api/userrecommend.html",
					requestParams, new AbStringHttpResponseListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								JSONObject result = new JSONObject(content);
								// A reply without status throws JSONException, which is only
								// printed, so nothing appears on screen.
								if (result.get("status").toString().equals("1")) {
									AlertDialog alertDialog = new AlertDialog.Builder(
											Recommend.this)
											.setMessage("推荐成功")
											.setPositiveButton(
													"继续推荐",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															clear();
														}
													})
											.setNegativeButton(
													"返回",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															finish();
														}
													}).create();
									alertDialog.show();
								} else {
									// The error text is read from the key "mesage"; if that key is
									// missing, the JSONException is caught and printed and no
									// toast is shown.
									Toast.makeText(Recommend.this,
											result.get("mesage").toString(),
											5000).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							Toast.makeText(Recommend.this, "网络连接超时请重试",
									5000).show();
						}
					});

		} else {
			Toast.makeText(this, "请填上正确的手机号", 5000).show();
		}
	}
}
