/*
 * Builds the mall home screen. On view creation it wires up the views and fires four POST
 * requests: banner ads for a sliding carousel, two top category entries whose ids become view
 * tags, up to five lower category tiles, and a paged goods list. Goods rows build up in listgoods,
 * which the adapter displays. The filter fields parentid, catid1 and catid2, and the page counter
 * yeshu, are shared between onClick and goodlist() and decide what each goods request asks for.
 * Tapping a category resets the page and list, copies ids from tags stored by earlier responses,
 * then refetches; pull-down reloads everything and pull-up fetches the next page.
 */
package com.obvivio.shoppingmall.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenvatro.zxing.FullScreenScannerFragmentActivity;

import com.ab.fragment.AbFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;
import com.obvivio.shoppingmall.activity.ProductDetailsActivity;
import com.obvivio.shoppingmall.activity.SearchActivity;
import com.obvivio.shoppingmall.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城主页
 */
public class BtIndexFragmentSecond extends AbFragment implements View.OnClickListener{
	public Application abApplication = null;
	View view;
	private MyApplication application;
	Context context;
	/**
	 * 自动轮播
	 */
	AbSlidingPlayView mSlidingPlayView = null;
	/**
	 * 全局变量
	 */
	private String parentid = "",catid1="",catid2="";// 传值
	/**
	 * 1-based page number sent as "page". Footer loads raise it, a failed goods request lowers it
	 * again (never below 1), and every category tap or header refresh resets it to 1.
	 */
	private int yeshu = 1;
	/**
	 * 下拉刷新加载
	 */
	private AbPullToRefreshView mAbPullToRefreshView = null;
	ListView mListView;
	
	/**
	 * Overwritten by three different response handlers, so it only holds whichever "data" array
	 * was parsed last; no handler reads a value another one stored.
	 */
	private JSONArray jsonArr;
	MyBaseAdapter myBaseAdapter;
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//首页分类
	/**
	 * Backing list of the adapter, created below before any request is sent. It is cleared and
	 * appended in place and never replaced, so the adapter always sees the same object.
	 */
	List<Map<String, Object>> listgoods;
	private ImageView iv_f1_lei1, iv_f1_lei2, iv_index_wang;
	private LinearLayout ll_index_wang, ll_index_you;
	ImageView[] bannerImages;
	private ImageView[] categoryImages;
	ImageView image_commercial, image_ship, image_generator, image_passenger, image_machinery;
	TextView tv_f1_xiaoxi, tv_f1_sousuo,tv_f1_wushangpin, tv_shop, tv_jixie;
	/**
	 * Parallel to categoryImages: index i in both arrays belongs to the i-th category returned by
	 * goods_too(), and onClick reads the name view's text and tag at the index of the tapped
	 * image.
	 */
	private TextView[] categoryNames;
	private AbTitleBar mAbTitleBar = null;
	private AbLoadDialogFragment loadFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.index_fragment, container, false);
		initView();
		application = (MyApplication) this.abApplication;
		// Shown before the first requests. It is dismissed by either outcome of goodlist(), or by
		// a failure of goodlist_content() or goods_too().
		this.loadFragment = AbDialogUtil.showLoadDialog(this.getActivity(), R.drawable.jiazai, "加载中");
		context = getActivity().getApplicationContext();
		mListView = (ListView) view.findViewById(R.id.lv_item);
		mListView.setFocusable(false);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		
		/**
		 * 上拉加载下一页
		 */
		this.mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// Each footer load asks for the next page (a failed load takes it back) and
						// goodlist() appends its rows to listgoods.
						yeshu++;
						goodlist();
					}
				});

		/**
		 * 默认下拉刷新
		 */
		this.mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// A full reload reopens the dialog, resets the page and empties the goods
						// list. The current filter ids are kept, so the list comes back for the
						// same category. goods_too() is not called again, so the lower tiles keep
						// their earlier names and tags.
						loadFragment = AbDialogUtil.showLoadDialog(getActivity(), R.drawable.jiazai, "加载中");
						list.clear();
						yeshu = 1;
						listgoods.clear();
						myBaseAdapter.notifyDataSetChanged();
						// banner() appends with addView, so the old images must be removed first
						// or each refresh would double the carousel.
						mSlidingPlayView.removeAllViews();
						banner();
						goodlist_content();
						goodlist();
					}
				});

		// Created after the pull listeners are registered but before any request is sent. The
		// listeners only fire on user gestures, and every response handler writes into this list.
		listgoods = new ArrayList<Map<String, Object>>();
		myBaseAdapter = new MyBaseAdapter(getActivity(), listgoods);
		mListView.setAdapter(myBaseAdapter);
		initBanner();
		banner();
		goodlist_content();
		goods_too();
		goodlist();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent = new Intent(getActivity(),ProductDetailsActivity.class);
					// The position indexes listgoods directly, and the row's goodsId string is
					// passed to the details screen under "key".
					Map<String, Object> map = listgoods.get(position);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("key", map.get("goodsid").toString());
					intent.putExtras(mBundle);
					startActivity(intent);
			}
		});
		return view;
	}
	


	/**
	 * The empty body does not call super, so nothing is written to the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	};

	/**
	 * 实例化所有控件
	 */
	private void initView() {
		iv_f1_lei1 = (ImageView) view.findViewById(R.id.iv_f1_lei1);// 分类
		iv_f1_lei2 = (ImageView) view.findViewById(R.id.iv_f1_lei2);// 分类
		iv_index_wang = (ImageView) view.findViewById(R.id.iv_index_wang);//网络问题
		
		iv_f1_lei1.setOnClickListener(this);
		iv_f1_lei2.setOnClickListener(this);
		iv_index_wang.setOnClickListener(this);
		tv_shop = (TextView) view.findViewById(R.id.tv_shop);//配件商城
		tv_jixie = (TextView) view.findViewById(R.id.tv_jixie);//物品名
		ll_index_you = (LinearLayout) view.findViewById(R.id.ll_index_you);
		ll_index_wang = (LinearLayout) view
				.findViewById(R.id.ll_index_wang);//网络问题
		tv_f1_xiaoxi = (TextView) view.findViewById(R.id.tv_f1_xiaoxi);
		tv_f1_sousuo = (TextView) view.findViewById(R.id.tv_f1_sousuo);
		tv_f1_wushangpin = (TextView) view.findViewById(R.id.tv_f1_wushangpin);
		tv_f1_xiaoxi.setOnClickListener(this);
		tv_f1_sousuo.setOnClickListener(this);
		// *******************商品分类********************//
		categoryImages = new ImageView[5];
		// These are the same views the image_* fields below look up by the same ids. Backgrounds
		// set through the array and selection set through the fields affect the same widgets.
		categoryImages[0]=(ImageView) view.findViewById(R.id.image_commercial);//图片
		categoryImages[1]=(ImageView) view.findViewById(R.id.image_ship);
		categoryImages[2]=(ImageView) view.findViewById(R.id.image_generator);
		categoryImages[3]=(ImageView) view.findViewById(R.id.image_passenger);
		categoryImages[4]=(ImageView) view.findViewById(R.id.image_machinery);
		
		categoryNames = new TextView[5];
		categoryNames[0]=(TextView)view.findViewById(R.id.tv_shangwu);
		categoryNames[1]=(TextView) view.findViewById(R.id.tv_chuanbo);
		categoryNames[2]=(TextView) view.findViewById(R.id.tv_fadian);
		categoryNames[3]=(TextView) view.findViewById(R.id.chengyong);
		categoryNames[4]=(TextView) view.findViewById(R.id.tv_jixie);
		
		
		image_commercial = (ImageView) view.findViewById(R.id.image_commercial);//全局变量图片
		image_ship = (ImageView) view.findViewById(R.id.image_ship);
		image_generator= (ImageView) view.findViewById(R.id.image_generator);
		image_passenger= (ImageView) view.findViewById(R.id.image_passenger);
		image_machinery= (ImageView) view.findViewById(R.id.image_machinery);
		image_commercial.setOnClickListener(this);
		image_ship.setOnClickListener(this);
		image_generator.setOnClickListener(this);
		image_passenger.setOnClickListener(this);
		image_machinery.setOnClickListener(this);
	}
	/**
	 * 功能：轮动广告
	 */
	private void initBanner() {
		
		mSlidingPlayView = (AbSlidingPlayView) view
				.findViewById(R.id.mAbSlidingPlayView);
		/**导航条*/
		mSlidingPlayView.setNavPageResources(R.drawable.icon_point_pre,R.drawable.icon_point); 
		mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER);
	}
	
	
/**
 * 功能：获取广告
 */
	private void banner(){
		AbRequestParams params = new AbRequestParams();
		
		// On success, each entry in "data" gets a new ImageView that loads adFile from the site
		// root, shows image_empty until it loads, and is added to the carousel. Playback starts
		// after all entries are added. A failure is ignored and the carousel stays empty.
		Request.Post(URL.banner, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = new JSONObject(content);
					// JSONObject.get throws JSONException when "data" is absent, and the catch
					// below swallows it. A JSON null passes this check, after which getJSONArray
					// throws.
					if (result.get("data")!=null) {
						JSONArray jsonarray = result.getJSONArray("data");
							bannerImages = new ImageView[jsonarray.length()];
							for (int i = 0; i < jsonarray.length(); i++) {
								bannerImages[i] = new ImageView(context);
								JSONObject json = jsonarray.getJSONObject(i);
								AbImageLoader abImageLoader = AbImageLoader
										.getInstance(context);
								abImageLoader.display(
										bannerImages[i],"http://www.mall.example/" +json.get("adFile"),R.drawable.image_empty);
								mSlidingPlayView.addView(bannerImages[i]);
							}
							mSlidingPlayView.startPlay();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	/**
	 * 首页分类
	 */
	private  void  goodlist_content(){
		AbRequestParams params = new AbRequestParams();
		Request.Post(URL.goodslist, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A failed category request hides the content panel and shows the network-error
				// panel. Tapping iv_index_wang reverses this and retries.
				loadFragment.dismiss();
				ll_index_you.setVisibility(View.GONE);
				ll_index_wang.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = new JSONObject(content);
					if (result.get("data") != null) {
						// Only the first two entries are used. Entry 0's catId and parentId are
						// tagged onto iv_f1_lei1 and entry 1's onto iv_f1_lei2, where onClick
						// reads them. For example, data
						// [{catId:5,parentId:1},{catId:6,parentId:1}] makes a later tap on
						// iv_f1_lei2 set catid1="6" and parentid="1". With fewer than two entries,
						// get(1) throws and only the first image is tagged.
						jsonArr = (JSONArray) result.get("data");
						list = new ArrayList<Map<String, Object>>();
							JSONObject _json = (JSONObject) jsonArr.get(0);
							iv_f1_lei1.setTag(R.id.tag__1_catid1,
									_json.get("catId"));
							iv_f1_lei1.setTag(R.id.tag_1_parentId,
									_json.get("parentId"));

							JSONObject _json1 = (JSONObject) jsonArr.get(1);
							iv_f1_lei2.setTag(R.id.tag__2_catid1,
									_json1.get("catId"));
							iv_f1_lei2.setTag(R.id.tag_2_parentId,
									_json1.get("parentId"));

					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
 /**
 * 下面分类
 */
private void goods_too() {
	AbRequestParams params = new AbRequestParams();
	Request.Post("http://www.mall.example/index.php/Home/api/goodslist1.html",
			params, new AbStringHttpResponseListener() {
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
						if (result.get("data") != null) {
							jsonArr = result.getJSONArray("data");
							list = new ArrayList<Map<String, Object>>();
							// The loop index addresses the fixed five-slot view arrays, so the
							// response is expected to hold at most five categories. Slots past the
							// count returned are left as the layout defines them.
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject _json = jsonArr.getJSONObject(i);
								categoryNames[i].setVisibility(View.VISIBLE);
								categoryNames[i].setText(_json.get("catName").toString());
								// This catId tag is what onClick copies into catid2 when the
								// matching image is tapped.
								categoryNames[i].setTag(_json.get("catId"));
								categoryImages[i].setVisibility(View.VISIBLE);
								// The background is chosen by matching the trimmed category name
								// against five fixed names. Any other name leaves the image's
								// layout background unchanged.
								if (_json.get("catName").toString().trim().equals("商用车")) {
									categoryImages[i].setBackgroundResource(R.drawable.commercial_vehicle);
								} else if (_json.get("catName").toString().trim().equals("工程机械")) {
									categoryImages[i].setBackgroundResource(R.drawable.construction_machinery);
								} else if (_json.get("catName").toString().trim().equals("发电机")) {
									categoryImages[i].setBackgroundResource(R.drawable.generator);
								} else if (_json.get("catName").toString().trim().equals("乘用车")) {
									categoryImages[i].setBackgroundResource(R.drawable.passenger_car);
								} else if (_json.get("catName").toString().trim().equals("船舶")) {
									categoryImages[i].setBackgroundResource(R.drawable.ship);
								} 
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					loadFragment.dismiss();
				}
			});
}
	/**
	 * 商品列表
	 */
	private void goodlist() {
		AbRequestParams params = new AbRequestParams();
		// For example, after tapping iv_f1_lei1 and then the first lower tile, this sends page=1,
		// parentid and catid1 from iv_f1_lei1's tags, and catid2 from the tile's tag. Filters
		// never chosen go as empty strings.
		params.put("page", yeshu + "");
		params.put("parentid", parentid);
		params.put("catid1", catid1);
		params.put("catid2", catid2);
		Request.Post(URL.goodslist2, params, new AbStringHttpResponseListener() {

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
					// A "data" value whose string form is "null" adds no rows, but the dialog and
					// spinners below are still closed. A missing "data" key throws instead, and
					// those steps are skipped.
					if (!result.get("data").toString().equals("null")) {
						jsonArr = result.getJSONArray("data");
						// Each goods item becomes a map of display strings keyed for
						// MyBaseAdapter. The image URL is the site root followed by goodsImg.
						HashMap<String, Object> map = new HashMap<String, Object>();
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject _json = (JSONObject) jsonArr.get(i);
							map = new HashMap<String, Object>();
							map.put("iv_ion_2", "http://www.mall.example/" + _json.get("goodsImg"));
							map.put("tv_neirong", _json.get("goodsName").toString());
							map.put("tv_yuan_price", _json.get("marketPrice").toString());
							map.put("price", _json.get("marketPrice").toString());
							map.put("goodsid", _json.get("goodsId").toString());
							map.put("kucun", "(库存:" + _json.get("goodsStock").toString() + ")");
							map.put("tv_yuan_ProducID", _json.get("goodsSn").toString());
							map.put("tv_yuan_jianhao", _json.get("goodsPart").toString());
							map.put("title", "示例网全面汽配专家");
							map.put("goodsid", _json.get("goodsId").toString());	
							listgoods.add(map);
						}
					} 
					// Both finish calls run because this one method serves the first load,
					// pull-down and pull-up; calling both ends whichever gesture is active. If
					// parsing throws before this point, the dialog and spinners stay open.
					loadFragment.dismiss();
					myBaseAdapter.notifyDataSetChanged();
					mAbPullToRefreshView.onFooterLoadFinish();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				loadFragment.dismiss();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				// Rolling the page back makes the next pull-up request the same page again. For
				// example, a failure at yeshu=3 leaves 2, and the next footer load asks for 3
				// again.
				if (yeshu > 1) yeshu--;
			}
		});

	}



	/**
	 * Resets paging and the goods list and clears the top images' selection. Filter strings are
	 * left for the caller to set.
	 */
	private void clearTopSelection() {
		yeshu = 1;
		listgoods.clear();
		myBaseAdapter.notifyDataSetChanged();
		iv_f1_lei1.setSelected(false);
		iv_f1_lei2.setSelected(false);
	}
	/**
	 * Same reset for the five lower tiles. Top-category taps run both resets, so the list is
	 * simply cleared twice.
	 */
	private void clearLowerSelection() {
		yeshu = 1;
		listgoods.clear();
		myBaseAdapter.notifyDataSetChanged();
		image_commercial.setSelected(false);
		image_ship.setSelected(false);
		image_generator.setSelected(false);
		image_passenger.setSelected(false);
		image_machinery.setSelected(false);
	}
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.iv_index_wang:
			// The retry restores the content panel, reopens the dialog and reissues the banner,
			// top-category and goods requests. goods_too() is not reissued.
			ll_index_you.setVisibility(View.VISIBLE);
			ll_index_wang.setVisibility(View.GONE);
			this.loadFragment = AbDialogUtil.showLoadDialog(getActivity(), R.drawable.jiazai, "加载中");
			banner();
			goodlist_content();
			goodlist();
			break;
		case R.id.tv_f1_xiaoxi:
			/**
			 * 扫描二维码进入
			 */
			MyApplication.saomiao = 3;
			intent = new Intent(getActivity(),
					FullScreenScannerFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_f1_sousuo:
			/**
			 * 搜索
			 */
			intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.image_commercial:
			// A lower tile keeps parentid and catid1 from the last top choice and only changes
			// catid2, then reloads from page 1. If the tile's tag is still null because
			// goods_too() has not answered, catid2 and the title stay as they were and the list
			// reloads with the old filter.
			clearLowerSelection();
			image_commercial.setSelected(true);
			if (categoryNames[0].getTag() != null) {
				tv_shop.setText(categoryNames[0].getText() + "配件商城");
				catid2 = categoryNames[0].getTag().toString();
			}
			goodlist();
			break;
		case R.id.image_ship:
			clearLowerSelection();
			image_ship.setSelected(true);
			if (categoryNames[1].getTag() != null) {
				tv_shop.setText(categoryNames[1].getText() + "配件商城");
				catid2 = categoryNames[1].getTag().toString();
			}
			goodlist();
			break;
		case R.id.image_generator:
			clearLowerSelection();
			image_generator.setSelected(true);
			if (categoryNames[2].getTag() != null) {
				tv_shop.setText(categoryNames[2].getText() + "配件商城");
				catid2 = categoryNames[2].getTag().toString();
			}
			goodlist();
			break;
		case R.id.image_passenger:
			clearLowerSelection();
			image_passenger.setSelected(true);
			if (categoryNames[3].getTag() != null) {
				tv_shop.setText(categoryNames[3].getText() + "配件商城");
				catid2 = categoryNames[3].getTag().toString();
			}
			goodlist();
			break;
		case R.id.image_machinery:
			clearLowerSelection();
			image_machinery.setSelected(true);
			if (categoryNames[4].getTag() != null) {
				tv_shop.setText(categoryNames[4].getText() + "配件商城");
				catid2 = categoryNames[4].getTag().toString();
			}
			goodlist();
			break;
		case R.id.iv_f1_lei1:
			// A top choice clears both selections and blanks catid2, so no lower filter carries
			// over. catid1 and parentid come from tags set by goodlist_content(). Until that
			// response arrives the earlier values are sent, which start out empty.
			clearTopSelection();
			clearLowerSelection();
			catid2 = "";
			tv_shop.setText("配件商城");
			iv_f1_lei1.setSelected(true);
			if (iv_f1_lei1.getTag(R.id.tag__1_catid1) != null) {
				catid1 = iv_f1_lei1.getTag(R.id.tag__1_catid1)
						.toString();
			}
			if (iv_f1_lei1.getTag(R.id.tag_1_parentId) != null) {
				parentid = iv_f1_lei1.getTag(R.id.tag_1_parentId)
						.toString();
			}
			goodlist();
			break;
		case R.id.iv_f1_lei2:
			clearTopSelection();
			clearLowerSelection();
			catid2 = "";
			tv_shop.setText("配件商城");
			iv_f1_lei2.setSelected(true);
			if (iv_f1_lei2.getTag(R.id.tag__2_catid1) != null) {
				catid1 = iv_f1_lei2.getTag(R.id.tag__2_catid1)
						.toString();
			}
			if (iv_f1_lei2.getTag(R.id.tag_2_parentId) != null) {
				parentid = iv_f1_lei2.getTag(R.id.tag_2_parentId)
						.toString();
			}
			goodlist();
			break;
	}
		
	}
}
