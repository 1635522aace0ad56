/*
 * Signs a user in. The button checks both fields, then login posts the account, the password and
 * MyApplication.cId to URL.login. onSuccess copies the reply into MyApplication's static session
 * fields, then calls remember and finish. A status other than "-1" only shows a toast and leaves
 * the fields untouched. A JSONException from a missing key or a wrong type shows "登录失败" and keeps
 * the activity open.
 */
package com.obvivio.modular.login;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.MyApplication;
import com.obvivio.demo.panduannull.PanDanNull;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.sql.UserDAO;
import com.obvivio.modular.mine.sql.Userdb;
import com.obvivio.tool.ToastToThing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: posts the typed account and password; on success ("-1") fills the session fields the way
 * BtMainFragmentFirst.loginButton does and keeps the account for the automatic login.
 */
public class Login extends AbActivity {

	private AbTitleBar mAbTitleBar = null;
	private EditText et_username;
	private EditText et_password;
	/**
	 * Read only inside remember, when the reply arrives, so the box's state at that moment decides
	 * whether the account is stored.
	 */
	private CheckBox checkBox_radio;
	private Button log_image_Sign_in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.denglu);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("登录");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		checkBox_radio = (CheckBox) findViewById(R.id.checkBox_radio);
		log_image_Sign_in = (Button) findViewById(R.id.log_image_Sign_in);
		log_image_Sign_in.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If PanDanNull.editTextISNull returns false for either field, a toast asks for
				// both values and no request is sent.
				if (!PanDanNull.editTextISNull(et_username)
						|| !PanDanNull.editTextISNull(et_password)) {
					AbToastUtil.showToast(Login.this, "请输入账号和密码");
					return;
				}
				login(et_username.getText().toString(), et_password.getText().toString());
			}
		});
	}

	/**
	 * 登录
	 */
	private void login(final String user, final String password) {

		AbRequestParams requestparams = new AbRequestParams();
		requestparams.put("user", user);
		requestparams.put("password", password);//密码
		// The client id is sent with every login attempt, whatever value MyApplication.cId holds
		// at that moment.
		requestparams.put("cid", MyApplication.cId);
		// Request.Post answers through the callbacks below. The activity stays open until
		// onSuccess reaches finish.
		Request.Post(URL.login, requestparams, new AbStringHttpResponseListener() {

			//执行失败信息
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastToThing.toastToNetworkError(Login.this);
			}

			//执行成功信息
			public void onSuccess(int statusCode, String content) {

				try {
					JSONObject result = new JSONObject(content);
					// Only the exact text "-1" counts as success. Any other status, such as "0",
					// stops here before any session field changes.
					if (!result.get("status").toString().equals("-1")) {
						AbToastUtil.showToast(Login.this, "登录失败，账号或密码错误");
						return;
					}
					// These flags are set before the optional fields are read. A JSONException
					// further down leaves them true even though the catch shows a failure toast.
					MyApplication.login = true;
					MyApplication.RECORD = true;
					// With org.json, get throws JSONException for an absent key instead of
					// returning null. So every key read below must be present in the reply, or
					// control jumps to the catch.
					if ((result.get("userScore") != null)) {
						MyApplication.jifen = result.get("userScore").toString();
					}
					if (PanDanNull.ObjectISNull(result.get("id"))) {
						MyApplication.userid = result.get("id").toString();//用户id
					}
					if (PanDanNull.ObjectISNull(result.get("userPhoto"))) {
						MyApplication.photo = result.get("userPhoto").toString();//图片地址
					}
					if (PanDanNull.ObjectISNull(result.get("loginname"))) {
						MyApplication.loginName = result.get("loginname").toString();//登录账号
					}
					if (PanDanNull.ObjectISNull(result.get("userName"))) {
						MyApplication.username = result.get("userName").toString();//昵称
					}
					if (PanDanNull.ObjectISNull(result.get("userEmail"))) {
						MyApplication.useremall = result.get("userEmail").toString();//用户邮箱
					}
					if (PanDanNull.ObjectISNull(result.get("birthday"))) {
						MyApplication.birthday = result.get("birthday").toString();//用户生日
					}
					if (PanDanNull.ObjectISNull(result.get("serviceid"))) {
						MyApplication.serviceid = result.get("serviceid").toString();//4s店
					}
					if ((result.get("servicepoistion") != null)) {
						MyApplication.zuobiao = result.get("servicepoistion").toString();//4s店
					}
					//入库单位信息
					if (result.get("jxcInfo").toString().trim().length() > 5) {
						// Reached only when the text of jxcInfo is longer than 5 characters. For
						// example "{}" (2) or "null" (4) leave rukuid and rukuname unchanged.
						JSONObject json = result.getJSONObject("jxcInfo");
						if (PanDanNull.ObjectISNull(json.get("uid"))) {
							MyApplication.rukuid = json.get("uid").toString();//入库单位id
						}
						if (PanDanNull.ObjectISNull(json.get("name"))) {
							MyApplication.rukuname = json.get("name").toString();//入库单位名称
						}
					}
					//地址信息
					if (result.get("addressInfo").toString().length() > 3) {
						// Reached only when the text of addressInfo is longer than 3 characters.
						// An empty object "{}" (2 characters) skips every address field.
						JSONObject json = result.getJSONObject("addressInfo");
						if (PanDanNull.ObjectISNull(json.get("addressId"))) {
							MyApplication.consid = json.get("addressId").toString();//地址id
						}
						if (PanDanNull.ObjectISNull(json.get("userPhone"))) {
							MyApplication.phone = json.get("userPhone").toString();//用户手机
						}
						if (PanDanNull.ObjectISNull(json.get("areaId1"))) {
							MyApplication.areaId1 = json.get("areaId1").toString();//地址1区域2
						}
						if (PanDanNull.ObjectISNull(json.get("areaId2"))) {
							MyApplication.areaId2 = json.get("areaId2").toString();//地址2区域2
						}
						if (PanDanNull.ObjectISNull(json.get("areaId3"))) {
							MyApplication.areaId3 = json.get("areaId3").toString();//地址3区域3
						}
						if (PanDanNull.ObjectISNull(json.get("userName"))) {
							MyApplication.consignee = json.get("userName").toString();//收货人
						}
						if (PanDanNull.ObjectISNull(json.get("address"))) {
							MyApplication.consadss = json.get("address").toString();//地址信息
						}
						// Besides the PanDanNull check, serviceId must not be the literal text
						// "null" before it becomes communityId.
						if (PanDanNull.ObjectISNull(json.get("serviceId")) && !json.get("serviceId").toString().trim().equals("null")) {
							MyApplication.communityId = json.get("serviceId").toString();//社区id
						}
					}
					// The account is stored or dropped before the activity closes. Both steps are
					// skipped when parsing fails.
					remember(user, password);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					AbToastUtil.showToast(Login.this, "登录失败");
				}
			}

			//开始执行前
			@Override
			public void onStart() {
			}

			//执行完毕后
			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * 记住密码: the one saved account is replaced, or dropped when it isn't to be kept.
	 */
	private void remember(String user, String password) {
		UserDAO userdao = new UserDAO(this);
		userdao.startReadableDatabase();
		userdao.deleteAll();
		if (checkBox_radio.isChecked()) {
			Userdb userdb = new Userdb();
			userdb.setUsername(user);
			userdb.setPw(password);
			userdao.insert(userdb);
		}
		userdao.closeDatabase();
	}
}
