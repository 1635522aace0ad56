/*
 * Shows the installation details page of the current goods in a WebView built in code, with
 * JavaScript on and UTF-8 as the default encoding.
 */
package com.obvivio.shoppingmall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ab.fragment.AbFragment;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.URL;

/**
 * 图文详情（安装）：商品的服务详情页 goods2.html
 */
public class CommodityInstallationFragment extends AbFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView webview = new WebView(getActivity());
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setJavaScriptEnabled(true);
		// For example, goodsid 12 loads URL.goods2 + "?goodsid=12". The id is read only when the
		// view is created.
		webview.loadUrl(URL.goods2 + "?goodsid=" + MyApplication.goodsid);
		return webview;
	}

}
