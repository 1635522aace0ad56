/*
 * Shows the detail page for one fault type in a WebView, titled with the name and loading a server
 * page selected by the id that Trouble puts in its extras.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.kaishipeople.R;

public class Trouble_details extends AbActivity {
	private AbTitleBar mAbTitleBar = null;
	 private WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.trouble_details);
		Intent intent =getIntent();
		Bundle bundle = intent.getExtras();
		// Precondition: the launching intent carries both extras as strings under "key" and
		// "name", as Trouble puts them; without them getExtras or these reads fail.
		String id=(String)bundle.getSerializable("key");//得到传过来的ID
		String biaoti=bundle.getSerializable("name").toString();//得到传过来的Name
		mAbTitleBar=getTitleBar();
		mAbTitleBar.setTitleText(biaoti);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mAbTitleBar.setTitleBarHeight(100);
        webview = (WebView) findViewById(R.id.wv_gq_wenti);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // The id is appended as a query parameter unchanged, so id 7 gives faultdetail.html?id=7
        // on the same server.
        String url = "http://www.app-server.example/index.php/home/Api/faultdetail.html"+"?id="+id;
        webview.loadUrl(url);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        
        }
	

}
