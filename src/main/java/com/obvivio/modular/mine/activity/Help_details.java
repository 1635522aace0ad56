/*
 * Shows one help entry in a WebView. The calling screen passes the entry id as the key extra, and
 * the page for that id is loaded from the server's help address.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.kaishipeople.R;

public class Help_details extends AbActivity{
	private AbTitleBar mAbTitleBar = null;
	private WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.trouble_details);
		/*获取帮助列表代过来的ID*/
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The key extra must hold a String or be absent. Another type fails this cast, and an
		// absent one puts the text null into the address.
		String id = (String)extras.getSerializable("key");
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("帮助详情");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		/*获取网页上面的控件ID*/
		webview=(WebView) this.findViewById(R.id.wv_gq_wenti);
		/*设置文字的编码*/
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		/*拼接网页地址*/
		String url="http://www.shop.example/index.php/home/Api/helps.html?id="+id;
		/*访问URL网页*/
		webview.loadUrl(url);
		/*启用JS*/
		webview.getSettings().setJavaScriptEnabled(true);
		/*支持网页缩放*/
		webview.getSettings().setSupportZoom(true);
	}
}
