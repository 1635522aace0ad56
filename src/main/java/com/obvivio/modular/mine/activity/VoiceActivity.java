/*
 * Shows a support screen whose button opens the dialer with a service hotline fetched from the
 * server. onCreate starts the fetch and wires the button; the response callback stores the number
 * in the phone field and the click handler reads that field later. What a tap does therefore
 * depends on whether a successful reply has already arrived.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.demo.panduannull.PanDanNull;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 语音答疑
 * 
 */
public class VoiceActivity extends AbActivity {
	Button bt_hujiao;
	/**
	 * Stays null until a response with status 1 sets it from data.phone.
	 */
	String phone;
	private AbTitleBar mAbTitleBar=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.voice);
		mAbTitleBar=getTitleBar();
		mAbTitleBar.setTitleText(R.string.Voice);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
        mAbTitleBar.setTitleBarHeight(100);
        bt_hujiao=(Button)findViewById(R.id.bt_hujiao);
        getserviceshone();
        bt_hujiao.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
				// The dialer opens only when PanDanNull.StringISNull(phone) returns true;
				// otherwise a toast says no service phone is available yet.
				if(PanDanNull.StringISNull(phone)){
					// ACTION_DIAL only fills the number into the dialer and needs no call
					// permission, so the user still places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)); 
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					VoiceActivity.this.startActivity(intent);
				}else{
					Toast.makeText(VoiceActivity.this,"暂时没有服务电话",5000).show();
				}
			}
        });
	}
	//获取服务热线
	private void getserviceshone() {
		AbRequestParams requestparams = new AbRequestParams(); 
		Request.Post("http://www.app-server.example/index.php/home/Api/getservicephone.html",requestparams,new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result =new JSONObject(content);
					// The status is turned into text first, so both a numeric 1 and the string "1"
					// pass; any other status leaves phone unchanged.
					if(result.get("status").toString().equals("1")){
						JSONObject _json=(JSONObject)result.get("data");
						phone = _json.get("phone").toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On failure phone is never set, and because the fetch runs only from onCreate it
				// is not retried while this screen is open.
				Toast.makeText(VoiceActivity.this,"网络连接超时请重试",5000).show();

			}
		});


	}

	
}
