/*
 * Shows a product's details. The web view loads the product page for the id held in
 * MyApplication.goodsid, while a separate post fetches the product's attributes. Entries in the
 * reply's data array are filtered through PanDanNull.StringISNull, and each kept entry becomes a
 * "name:value" string in listshu. setUpData then turns those strings into Tag objects for the
 * TagListView, so the attribute tags appear only after the reply arrives.
 */
package com.obvivio.shoppingmall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obvivio.app.MyApplication;
import com.obvivio.demo.panduannull.PanDanNull;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;
import com.obvivio.shoppingmall.wight.Tag;
import com.obvivio.shoppingmall.wight.TagListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsFragment extends AbFragment {

	/** 数据 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	private WebView webview;
	private String goodsid;
	private MyApplication myApplication;
	View view;
	/** 商品属性 */
	private final List<String> listshu = new ArrayList<String>();
	private TagListView mTagListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shop_details_fragment, container,
				false);
		myApplication = (MyApplication) getActivity().getApplication();
		// The product id is read once from a static field, so it must be set before this view is
		// created.
		goodsid = MyApplication.goodsid;
		webview = (WebView) view.findViewById(R.id.wv_shop_details);
		mTagListView = (TagListView) view.findViewById(R.id.tagview);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		// The id is appended as a query parameter, so an id of 42 loads URL.goods1 followed by
		// ?goodsid=42.
		String url = URL.goods1 +"?goodsid="+goodsid;
		webview.loadUrl(url);
		/** 支持javascript */
		webview.getSettings().setJavaScriptEnabled(true);
		/** 设置可以支持缩放 */
		webview.getSettings().setSupportZoom(true);
		/** 使用宽视口 */
		webview.getSettings().setUseWideViewPort(true);
		/** 自适应屏幕 */
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Together with the wide viewport, overview mode starts the page zoomed out to fit the
		// screen width.
		webview.getSettings().setLoadWithOverviewMode(true);
		shopshuxing();
		return view;
	}

	/**
	 * Rebuilds the tags from listshu, one per attribute string; each tag's id is its index and
	 * every tag starts checked, so three attributes give ids 0, 1 and 2.
	 */
	private void setUpData() {
		mTags.clear();
		for (int i = 0; i < listshu.size(); i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(true);
			tag.setTitle(listshu.get(i));
			mTags.add(tag);
		}
		// The whole list is handed over each time, after the old tags were cleared above, so the
		// view shows exactly the current attributes.
		mTagListView.setTags(mTags);
	}

	/** 商品属性 */
	private void shopshuxing() {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("goodsid", goodsid);
		Request.Post(URL.getattr, abRequestParams,
				new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject result = new JSONObject(content);
							System.out.println("产品信息" + result);
							if (result.get("data") == null) {

							} else {
								JSONArray jsonArr = result.getJSONArray("data");
								// Each reply replaces the attributes, so a recreated view does not
								// show them twice.
								listshu.clear();
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject _json = (JSONObject) jsonArr.get(i);
									// Only entries for which PanDanNull.StringISNull returns true
									// on the attrvalue text are kept.
									if (PanDanNull.StringISNull(_json.get(
											"attrvalue").toString())) {// 商品属性
										// An entry with attrname color and attrvalue red is stored
										// as color:red.
										listshu.add(_json.get(
												"attrname").toString() + ":"
												+ _json.get("attrvalue")
														.toString());
									}

								}
								// The tags are rebuilt once, after the whole array has been read,
								// rather than once per entry.
								setUpData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

}
