/*
 * Shows the detail screen for one item and lets a logged-in user order it. onCreate takes the item
 * id and image URL from the intent extras and binds the views. It then starts two POST requests:
 * goods() fills the header texts and the popup fields (price, Stock, shoppname, producID, jianhao,
 * zongjia), and shopshuxing() appends "name:value" strings to listshu. Those fields and listshu
 * stay empty until their responses arrive. The settle button opens a bottom popup that builds tags
 * from listshu and tracks a quantity in number. On confirm it checks MyApplication.jifen against
 * number times price before handing a one-item list from Clearing() to Place_order.
 */
package com.obvivio.modular.mine.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.view.sliding.AbSlidingPlayView;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.MyApplication;
import com.obvivio.demo.panduannull.PanDanNull;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.login.Login;
import com.obvivio.modular.mine.sql.ShoppGoods;
import com.obvivio.shoppingmall.fragment.CommodityEvaluationFragment;
import com.obvivio.shoppingmall.fragment.CommodityInstallationFragment;
import com.obvivio.shoppingmall.fragment.ProductDetailsFragment;
import com.obvivio.shoppingmall.wight.Tag;
import com.obvivio.shoppingmall.wight.TagListView;
import com.obvivio.tool.UseFragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Integral_details extends AbActivity {
	AbSlidingPlayView mSlidingPlayView = null;
	private FragmentManager fm;
	List<Map<String, String>> listshuxing;
	private RadioButton rb_product;
	private RadioGroup main_tab_rg;
	private FragmentTransaction ft;
	private List<Fragment> fragments;
	private CommodityEvaluationFragment commEvaFragment;
	private CommodityInstallationFragment commInstFragment;
	private ProductDetailsFragment productFragment;
	TextView tv_xiang_contect, tv_xin_kucun, tv_xin_bianhao, tv_xin_jianhao,
			tv_xin_yuanjia, tv_xin_jiage;
	ImageView iv_integral_details;
	ImageView[] iv;

	/********** 商品属性 */
	// 数量
	private int number = 1;
	// 商品编号
	private String producID;
	// 价格
	private String price;
	// 件号
	private String jianhao;
	// 库存
	private String Stock;
	// 图片
	String goodsurl;
	String id;
	// 商品名称
	private String shoppname;
	private String shopurl;
	private int Goodsid;
	/**
	 * Compared with Location.BOTTOM.ordinal(), which is 0. Nothing in this class reassigns it, so
	 * initPopupWindow takes the full-width, animated bottom branch.
	 */
	private int from = 0;
	private PopupWindow popupWindow;

	// 结算按钮
	Button bt_jiesuan;
	private TagListView mTagListView;
	ImageView image_xinwen_back, image_shop_cha;
	private String qg;
	String zongjia;
	private MyApplication myApplication;
	/** 标签集合 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	/**
	 * Filled only by the shopshuxing response and never cleared, so every successful response
	 * appends to it; setUpData turns it into mTags each time the popup opens.
	 */
	private final List<String> listshu = new ArrayList<String>();

	/**
	 * Its only constant's ordinal (0) is what the popup code compares from against.
	 */
	public static enum Location {
		BOTTOM;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.integral_details);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Integral_mall puts both extras as strings with putSerializable, so toString returns them
		// unchanged; the id must be numeric because Clearing parses it with Integer.parseInt.
		id = bundle.getSerializable("key").toString();
		goodsurl = bundle.getSerializable("img").toString();
		myApplication = ((MyApplication) getApplication());
		MyApplication.goodsid = id;
		listshuxing = new ArrayList<Map<String, String>>();
		// Order matters: initView must bind the text views before goods() can write into them, and
		// intoTitle must create the fragments and fm before initShowFirstFragment passes them to
		// UseFragmentManager.
		initView();
		goods();
		intoTitle();
		initShowFirstFragment();
		shopshuxing();
	}

	/**
	 * Resets the single tab button to grey; both callers then set it red, so it ends up
	 * highlighted.
	 */
	private void coor() {
		rb_product.setTextColor(Color.parseColor("#585858"));
	}

	private void initView() {
		// 返回按键
		image_xinwen_back = (ImageView) findViewById(R.id.index_integral_back);
		image_xinwen_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 标题
		tv_xiang_contect = (TextView) findViewById(R.id.tv_integral_contect);
		// 库存
		tv_xin_kucun = (TextView) findViewById(R.id.tv_intral_kucun);
		// 商品编号
		tv_xin_bianhao = (TextView) findViewById(R.id.tv_integral_bianhao);
		// 商品件号
		tv_xin_jianhao = (TextView) findViewById(R.id.tv_integral_jianhao);
		// 原价
		tv_xin_yuanjia = (TextView) findViewById(R.id.tv_integral_yuanjia);
		// 价格
		tv_xin_jiage = (TextView) findViewById(R.id.tv_intregral_jiage);
		// 图片
		iv_integral_details = (ImageView) findViewById(R.id.iv_integral_details);
		// 结算按钮
		bt_jiesuan = (Button) findViewById(R.id.bt_integral_jiesuan);
		// 下面的按钮切换布局
		main_tab_rg = (RadioGroup) findViewById(R.id.integral_rg_tab);
		// 下面的按钮
		rb_product = (RadioButton) findViewById(R.id.rb_integral_product);
		// 结算按钮监听
		bt_jiesuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断用户是否登录
				if (MyApplication.userid != null
						&& !MyApplication.userid.equals("")) {
					// Passing "2" matters because the popup's confirm handler does nothing when
					// the flag is "1".
					initPopupWindow("2");
				} else {
					// 跳转登录
					Intent intent = new Intent(Integral_details.this,
							Login.class);
					startActivity(intent);
				}
			}
		});

		// 底部操作按钮栏监听
		main_tab_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Only the product tab is handled; any other checked id leaves the shown
						// fragment unchanged.
						switch (checkedId) {
						case R.id.rb_integral_product:

							UseFragmentManager.displayFragment(fragments, productFragment,
									0, fm, R.id.shangpin_integral_content);
							coor();
							rb_product.setTextColor(Color
									.parseColor("#e53a3d"));
							break;
						}
					}
				});
	}

	// 初始化
	private void initShowFirstFragment() {
		UseFragmentManager.displayFragment(fragments, productFragment, 0, fm,
				R.id.shangpin_integral_content);
		coor();
		rb_product.setTextColor(Color.parseColor("#e53a3d"));

	}

	// 初始化标题栏
	private void intoTitle() {
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(" ");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setLogoLine(R.drawable.line);
		// The bar is styled but then hidden; the layout's own back image (index_integral_back)
		// closes the screen instead.
		mAbTitleBar.setVisibility(View.GONE);
		// 评价
		commEvaFragment = new CommodityEvaluationFragment();
		// 图文详情
		commInstFragment = new CommodityInstallationFragment();
		// 商品详情
		productFragment = new ProductDetailsFragment();

		// 集合
		fragments = new ArrayList<Fragment>();
		// List positions: evaluation is 0, installation is 1 and product is 2.
		fragments.add(commEvaFragment);
		fragments.add(commInstFragment);
		fragments.add(productFragment);
		// 获取碎片
		fm = getFragmentManager();

	}

	/**********************************************************************************************************************/
	// 初始化pop
	protected void initPopupWindow(final String biaozhi) {
		/** 外部获取视图 */
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.shop_choose_pop, null);
		/** 标签集合 */
		mTagListView = (TagListView) popupWindowView.findViewById(R.id.tagview);
		// Clearing first keeps tags from piling up when the popup is opened several times, since
		// mTags is a field shared across openings.
		mTags.clear();
		setUpData();
		mTagListView.setTags(mTags);
		// A new popup shows a count of 1, so the quantity starts again at 1.
		number = 1;
		/** 加减数量 */
		final TextView tv_shop_number = (TextView) popupWindowView
				.findViewById(R.id.tv_shop_number);

		/** 商品图片 */
		ImageView im_shoping_tu = (ImageView) popupWindowView
				.findViewById(R.id.im_shoping_tu);

		/** 商品价格 */
		TextView tv_shop_price = (TextView) popupWindowView
				.findViewById(R.id.tv_shop_price);

		/** 商品库存 */
		TextView tv_shop_stock = (TextView) popupWindowView
				.findViewById(R.id.tv_shop_stock);
		/** 商品名称 */
		TextView tv_shoping_name = (TextView) popupWindowView
				.findViewById(R.id.tv_shoping_name);
		/** 确定按钮 */
		final TextView view = (TextView) popupWindowView
				.findViewById(R.id.tv_shoping_qd);

		// 商品图片
		AbImageLoader abImageLoader = AbImageLoader
				.getInstance(Integral_details.this);
		abImageLoader.display(im_shoping_tu, goodsurl,
				R.drawable.image_empty);

		// 填入值
		tv_shop_price.setText("￥" + price);
		tv_shop_stock.setText("库存" + Stock);
		tv_shoping_name.setText("已选：" + shoppname);

		/** x察 */
		popupWindowView.findViewById(R.id.image_shop_cha).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 收起pop框
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});

		/** 确定 */
		popupWindowView.findViewById(R.id.tv_shoping_qd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a flag other than "1" lets confirm proceed; with "1" the tap is
						// ignored.
						if (!biaozhi.equals("1")) {
							if (MyApplication.userid != null) {
								// When MyApplication.jifen is null the tap does nothing: no order
								// and no message.
								if (MyApplication.jifen != null) {
									// The balance must cover the total of all the units chosen.
									if (Float
											.parseFloat(MyApplication.jifen) >= number
											* Float.parseFloat(price)) {
										// 跳转下单
										Intent intent = new Intent(
												Integral_details.this,
												Place_order.class);

										// 结算订单商品
										List<ShoppGoods> listjs = new ArrayList<ShoppGoods>();

										// Clearing also recomputes zongjia as number times price,
										// so it must run before zongjia is parsed into the bundle
										// below.
										listjs = Clearing();
										// The one-item ShoppGoods list is nested inside a raw
										// ArrayList, so the "key" extra holds a list whose first
										// element is that list.
										ArrayList wrapper = new ArrayList();
										wrapper.add(listjs);
										// 把所有数据存放到过渡bundle里面准备传递
										Bundle mBundle = new Bundle();
										mBundle.putParcelableArrayList("key",
												wrapper);
										mBundle.putInt("shuliang", number);
										mBundle.putFloat("zongjia",
												Float.parseFloat(zongjia));
										mBundle.putString("jifen", "1");
										// 把所有数据写入到意图中
										intent.putExtras(mBundle);
										startActivity(intent);
									} else {
										// 弹出框
										Toast.makeText(Integral_details.this,
												"积分不足", 5000).show();

									}

								}
							} else {
								// 跳转登录界面
								Intent intent = new Intent(
										Integral_details.this, Login.class);
								startActivity(intent);
							}
						}

					}
				});

		/** 加 */
		popupWindowView.findViewById(R.id.ib_shoping_jia).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The displayed text is the source of truth: the value is read back,
						// incremented and copied into number, so the confirm check always uses
						// what the user sees. No upper limit against Stock is applied here.
						String n = tv_shop_number.getText().toString();
						tv_shop_number.setText((Integer.parseInt(n) + 1) + "");
						number = Integer.parseInt(tv_shop_number.getText()
								.toString());

					}
				});
		/** 减 */
		popupWindowView.findViewById(R.id.ib_shopping_jian)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 数量最少为1
						String n = tv_shop_number.getText().toString();
						// Clamps at 1: from "3" it shows 2, and from "1" the result 0 is below 1,
						// so it stays 1.
						tv_shop_number
								.setText(String.valueOf((Integer.parseInt(n) - 1) < 1 ? 1
										: Integer.parseInt(n) - 1));
						number = Integer.parseInt(tv_shop_number.getText()
								.toString());
					}
				});

		// pop布局宽高
		if (Location.BOTTOM.ordinal() == from) {
			popupWindow = new PopupWindow(popupWindowView,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		} else {
			popupWindow = new PopupWindow(popupWindowView,
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT, true);
		}
		if (Location.BOTTOM.ordinal() == from) {
			popupWindow.setAnimationStyle(R.style.PopupAnimation); // 设置动画
		}
		if (Location.BOTTOM.ordinal() == from) {
			// The anchor is this screen's own window; showAtLocation uses it only to reach a window
			// token together with the gravity.
			popupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/** 获取属性 */
	private void setUpData() {
		// Each attribute string becomes a tag whose id is its index in listshu, and every tag
		// starts checked.
		for (int i = 0; i < listshu.size(); i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(true);
			tag.setTitle(listshu.get(i));
			mTags.add(tag);
		}
	}

	
	
	
	
	// 结算
	// 结算订单商品
	private List<ShoppGoods> Clearing() {
		List<ShoppGoods> listjs = new ArrayList<ShoppGoods>();
		ShoppGoods shoppgoods = new ShoppGoods();
		// Both id and MyApplication.userid must parse as ints, or Integer.parseInt throws
		// NumberFormatException here.
		shoppgoods.setGoodsid(Integer.parseInt(id));
		shoppgoods.setUserid(Integer.parseInt(MyApplication.userid));
		shoppgoods.setJianhao(jianhao);
		shoppgoods.setNumber(number + "");
		shoppgoods.setPrice(price);
		shoppgoods.setProducID(producID);
		shoppgoods.setShoppname(shoppname);
		shoppgoods.setStock(Stock);
		shoppgoods.setGoodsurl(goodsurl);
		// 总价
		zongjia = number * Double.parseDouble(price) + "";
		listjs.add(shoppgoods);
		return listjs;

	}

	// pop背景
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	// 上部商品信息   获取网络数据
		private void goods() {
			// Sends the item id and, on status "1", fills both the header views and the fields the
			// popup and Clearing depend on.
			AbRequestParams params = new AbRequestParams();
			params.put("goodsid", id);
			Request.Post("http://www.shop-api.example/index.php/Home/api/goodsscoresdetail.html",
					params, new AbStringHttpResponseListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(int statusCode, String content) {
							JSONObject result;
							try {
								result = new JSONObject(content);
								// Status is compared as text, so both a numeric 1 and a string "1"
								// are accepted.
								if (result.get("status").toString().equals("1")) {
									JSONArray jsonArr = result
											.getJSONArray("message");
									// Only the first element of message is read. price and zongjia
									// come from score while shopPrice is only displayed, so the
									// popup, the balance check and the order total all use score.
									JSONObject _json = jsonArr.getJSONObject(0);
									// 标题栏
									tv_xiang_contect.setText(_json.get("goodsName")
											.toString());
									// 价格
									tv_xin_jiage.setText("价格:" + _json.get("shopPrice").toString());
									// 库存
									tv_xin_kucun.setText("(库存:"
											+ _json.get("goodsStock").toString() + "件)");
									// 编号
									tv_xin_bianhao.setText("商品编号:"
											+ _json.get("goodsSn").toString());
									// 件号
									tv_xin_jianhao.setText("商品件号:"
											+ _json.get("goodsPart").toString());
									// 原价
									tv_xin_yuanjia.setText(_json.get("score")
											.toString() + "积分");
									// Pop数据
									// 商品名称
									shoppname = _json.get("goodsName").toString();
									// 库存
									Stock = _json.get("goodsStock").toString();
									// 价格
									price = _json.get("score").toString();
									// 编码
									producID = _json.get("goodsSn").toString();
									// 件号
									jianhao = _json.get("goodsPart").toString();
									// 总价
									zongjia = _json.get("score").toString();
									// 图片
									AbImageLoader abImageLoader = AbImageLoader
											.getInstance(Integral_details.this);
									abImageLoader.display(iv_integral_details, goodsurl,
											R.drawable.image_empty);
								} else {
									// On a non-"1" status the server's message text is shown, and
									// the popup fields stay unset.
									Toast.makeText(Integral_details.this,
											result.get("message").toString(), 5000).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							// On failure only a toast appears; price and the other fields keep
							// their earlier values, which are null on first load.
							Toast.makeText(Integral_details.this, "网络连接超时，请重试",
									5000).show();
						}

						@Override
						public void onFinish() {
						}
					});
		}

	// 获取商品属性
	private void shopshuxing() {
		// Builds listshu from the attribute response; failures are silent, so the popup then shows
		// no tags.
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("goodsid", id);
		Request.Post(URL.getattr, abRequestParams,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}

					@Override
					public void onSuccess(int statusCode, String content) {

						JSONObject result;
						try {
							result = new JSONObject(content);
							PanDanNull panDanNull = new PanDanNull();
							// 数组是否为空
							if (result.get("data") != null) {
								result.getJSONArray("data");
								JSONArray jsonArr1 = result.getJSONArray("data");
								for (int i = 0; i < jsonArr1.length(); i++) {
									JSONObject _json = (JSONObject) jsonArr1.get(i);
									// String 是否为空
									if (panDanNull.StringISNull(_json.get("attrvalue")
											.toString())) {
										listshu.add(_json.get("attrname")
												.toString()
												+ ":"
												+ _json.get("attrvalue").toString());

									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

}
