/*
 * Shows one message's details in a WebView. The message id, passed as the serializable extra
 * "key", is appended to the server's messageDetail URL, which is then loaded.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.kaishipeople.R;

/**
* 消息详情的方法
* */
public class News_details extends AbActivity {

	private AbTitleBar mAbTitleBar = null;// 标题栏对象
	private WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.trouble_details);
		Intent intent = this.getIntent();
		// Throws if the activity is started without extras, or if "key" holds something other than
		// a String.
		String id = (String) intent.getExtras().getSerializable("key");// 获取消息id
		//获取顶部栏对象
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("消息详情");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		
		webview = (WebView) findViewById(R.id.wv_gq_wenti);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		String url = "http://www.app-server.example/index.php/home/api/messageDetail.html?id="+id;
		webview.loadUrl(url);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
	}
	
}
