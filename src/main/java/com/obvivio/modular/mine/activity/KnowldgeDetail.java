/*
 * Shows a knowledge-base question as a web page that the server builds for the id passed in as
 * "key". A title-bar action opens KnowldgeDetailAnswer for the same id. onStart reloads the page,
 * so coming back from the answer screen shows the page as it is now.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.kaishipeople.R;

public class KnowldgeDetail extends AbActivity {

	private AbTitleBar mAbTitleBar = null;
	private WebView webview;
	/**
	 * id chooses the page and is also passed to the answer screen.
	 */
	String id, tv_quetion_title, id_detail, type;
	ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.trouble_details);
		Intent intent = getIntent();
		// The launching intent must carry both "key" and "tv_quetion_title"; if the title is
		// missing, toString() throws.
		Bundle bundle = intent.getExtras();
		id = (String) bundle.getSerializable("key");
		tv_quetion_title = bundle.getSerializable("tv_quetion_title")
				.toString();
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("知识库问题详情");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		// 解答: answers this question (KnowldgeDetailAnswer reads its id as "key")
		TextView tv_answer = new TextView(this);
		tv_answer.setText("解答");
		tv_answer.setTextColor(Color.WHITE);
		tv_answer.setPadding(0, 0, 30, 0);
		mAbTitleBar.addRightView(tv_answer);
		tv_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent answer = new Intent(KnowldgeDetail.this, KnowldgeDetailAnswer.class);
				answer.putExtra("key", id);
				startActivity(answer);
			}
		});
		webview = (WebView) findViewById(R.id.wv_gq_wenti);
		webview.getSettings().setDefaultTextEncodingName("UTF-8"); // 配置编码，防止乱码
		// The id goes into the id query parameter exactly as received, with no encoding.
		String url = "http://www.rescue-portal.example/"
				+ "index.php/Home/api/getknow.html" + "?id=" + id;
		webview.loadUrl(url);
		webview.getSettings().setJavaScriptEnabled(true); // 启用js，使内容可以互动
		webview.getSettings().setSupportZoom(true); // 支持缩放
		webview.getSettings().setUseWideViewPort(true); // 适应分辨率
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);

	}

	// 页面启动时刷新页面
	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs right after onCreate, so on first display the page is loaded and then
		// reloaded once.
		webview.reload();
	}

}
