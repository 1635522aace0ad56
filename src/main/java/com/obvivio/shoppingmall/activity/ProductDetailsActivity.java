/*
 * Shows one product, chosen by the "key" extra, with a picture carousel, a text summary and three
 * tabbed fragments, and lets a logged-in user put it in the cart or order it. onCreate wires the
 * views and then starts three POST requests keyed by the goods id. banner() fills the carousel,
 * goods() fills the summary and stores name, stock, price, codes and image URL in fields, and
 * shopshuxing() collects attribute strings in listshu. The cart and checkout buttons open a bottom
 * popup that reads those fields, so it will not open until goods() has set price. Confirming the
 * popup either adds or increments a cart row in the local database, or starts Place_order with one
 * item and its total.
 */
package com.obvivio.shoppingmall.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.obvivio.modular.mine.activity.Place_order;
import com.obvivio.modular.mine.sql.ShoppGoods;
import com.obvivio.modular.mine.sql.ShoppGoodsDAo;
import com.obvivio.shoppingmall.fragment.CommodityEvaluationFragment;
import com.obvivio.shoppingmall.fragment.CommodityInstallationFragment;
import com.obvivio.shoppingmall.fragment.ProductDetailsFragment;
import com.obvivio.shoppingmall.wight.Tag;
import com.obvivio.shoppingmall.wight.TagListView;
import com.obvivio.tool.UseFragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详细页
 */
@SuppressLint("ResourceAsColor")
public class ProductDetailsActivity extends AbActivity {

	/**
	 * Tab labels looked up in intoTitle; coor() and the tab listener recolour them so only the
	 * selected one is red.
	 */
	private RadioButton rb_product, rb_commEva, rb_commInst;
	/**
	 * The three tab fragments, created in intoTitle and passed with fm and an index to
	 * UseFragmentManager.displayFragment each time a tab is shown.
	 */
	private List<Fragment> fragments;
	private FragmentManager fm;
	private ProductDetailsFragment productFragment;
	private CommodityEvaluationFragment commEvaFragment;
	private CommodityInstallationFragment commInstFragment;
	private RadioGroup main_tab_rg;
	private FragmentTransaction ft;
	 /**
	  * Carousel that banner() fills with one ImageView per thumbnail in its reply.
	  */
	 AbSlidingPlayView mSlidingPlayView = null;
	 ImageView image_xinwen_back,image_shop_cha;
	 TextView tv_xiang_contect,tv_xin_kucun,tv_xin_bianhao,tv_xin_jianhao,tv_xin_yuanjia,tv_xin_jiage;
	 Button bt_jiarucart,bt_jiesuan;
	 /**
	  * A new popup is built on every initPopupWindow call; the close and confirm handlers dismiss
	  * whichever one is current.
	  */
	 private PopupWindow popupWindow;
	 /** 商品编号 */
	 private String producID;
	 /** 商品件号 */
	 private String jianhao;
		private TagListView mTagListView;
		/**
		 * shoppname, Stock, price, producID, jianhao and goodsurl are set together by goods() when
		 * its reply parses; price stays null until then, and initPopupWindow checks that before
		 * opening.
		 */
		private String shoppname;
		private String Stock ;
		private String price;
		/**
		 * Written only by Clearing(), as the string of number times price.
		 */
		private String zongjia;
		private String shopurl;
		/**
		 * Snapshot taken in onCreate; the button handlers read MyApplication.userid directly, so
		 * they see a login made after the page opened.
		 */
		String userid;
		/**
		 * Goods id from the "key" extra, sent with every request and later parsed with
		 * Integer.parseInt, so it must hold a decimal integer.
		 */
		String id;
	 /**
	  * Quantity in the popup, kept equal to the count it shows; set back to 1 each time the popup
	  * opens and never taken below 1.
	  */
	 private int number=1;
	 String goodsurl;
	 ImageView[] bannerImages;
	 private int Goodsid;
	 ArrayList<HashMap<String, Object>> listshuxing;
		/**
		 * The only constant, BOTTOM, has ordinal 0 and is compared with from.
		 */
		public enum Location
		{
			BOTTOM
		}

		/**
		 * Popup placement selector; at its initial 0 it equals Location.BOTTOM.ordinal(), so the
		 * popup slides up from the bottom at full width.
		 */
		private int from = 0;
 
	 /**
	  * Shared by every popup: cleared and rebuilt from listshu each time initPopupWindow runs.
	  */
	 private final List<Tag> mTags = new ArrayList<Tag>();//展示的标签的数据
		/**
		 * "name:value" attribute strings appended by shopshuxing(); never cleared here, so each
		 * successful reply adds its entries.
		 */
		private final List<String> listshu = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.product_details_main);
	      // getExtras() must be non-null and hold "key", or this line throws NullPointerException
	      // before any view is set up.
	      id=getIntent().getExtras().getSerializable("key").toString();
	     myApplication=(MyApplication) getApplication();
	      // Publishes the current goods id in shared static state on the application class.
	      MyApplication.goodsid = id;
	      
	      userid=MyApplication.userid;
		// The listeners registered here read fragments and fm only when a tab is clicked, so it
		// may run before intoTitle creates them.
		initView();
		intoTitle();
		// Needs fragments, fm and rb_product from intoTitle, so it must come after it.
		initShowFirstFragment();
		initBanner();
		initView();
		
		// The three requests run independently and their replies can arrive in any order; the
		// popup guards only on price, which goods() sets.
		banner();
		goods();
		//获取属性
		shopshuxing();

	}
	
	/**
	 * Sets all three tab labels to grey; callers then paint the chosen one red.
	 */
	private void coor() {
		rb_product.setTextColor(Color.parseColor("#585858"));
		rb_commEva.setTextColor(Color.parseColor("#585858"));
		rb_commInst.setTextColor(Color.parseColor("#585858"));
	}
	private MyApplication myApplication;


	private void initView(){
		listshuxing=new ArrayList<HashMap<String,Object>>();
		
		image_xinwen_back=(ImageView)findViewById(R.id.index_xinwen_back);
		image_xinwen_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 tv_xiang_contect=(TextView)findViewById(R.id.tv_xiang_contect);//商品名称
		 tv_xin_kucun=(TextView)findViewById(R.id.tv_xin_kucun);//库存
		 tv_xin_bianhao=(TextView)findViewById(R.id.tv_xin_bianhao);//编号
		 tv_xin_jianhao=(TextView)findViewById(R.id.tv_xin_jianhao);//件号
		 tv_xin_yuanjia=(TextView)findViewById(R.id.tv_xin_yuanjia);//展示价格
		 tv_xin_jiage=(TextView)findViewById(R.id.tv_xin_jiage);//价格
		 bt_jiarucart=(Button)findViewById(R.id.bt_jiarucart);
		 bt_jiesuan=(Button)findViewById(R.id.bt_jiesuan);
		 
		
		
		
		 main_tab_rg = (RadioGroup) findViewById(R.id.main_rg_tab);
		 bt_jiarucart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null or empty MyApplication.userid counts as logged out and opens Login
				// instead of the popup; "1" makes the popup's confirm button add to the cart.
				if (MyApplication.userid != null && !MyApplication.userid.equals(""))
				{

					initPopupWindow("1");
				} else
				{
					Intent intent = new Intent(ProductDetailsActivity.this,
							Login.class);
					startActivity(intent);
				}
				
			}
		});
		    bt_jiesuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (MyApplication.userid != null && !MyApplication.userid.equals(""))
				{

					// "2" makes the popup's confirm button start checkout instead.
					initPopupWindow("2");
				} else
				{
					Intent intent = new Intent(ProductDetailsActivity.this,
							Login.class);
					startActivity(intent);
				}
			}
		});

		main_tab_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Each case shows its fragment in shangpin_content, then greys every label and
				// turns the chosen one red.
				switch (checkedId)
				{

				case R.id.rb_product:
					UseFragmentManager.displayFragment(fragments,
							productFragment, 0, fm, R.id.shangpin_content);
					coor();
					rb_product.setTextColor(Color.parseColor("#e53a3d"));
					break;
				case R.id.rb_commInst:
					UseFragmentManager.displayFragment(fragments,
							commInstFragment, 1, fm, R.id.shangpin_content);
					coor();
					rb_commInst.setTextColor(Color.parseColor("#e53a3d"));
					break;
				case R.id.rb_commEva:
					UseFragmentManager.displayFragment(fragments,
							commEvaFragment, 2, fm, R.id.shangpin_content);
					coor();
					rb_commEva.setTextColor(Color.parseColor("#e53a3d"));
					break;

				default:
					break;
				}

			}

	
		});
		
		
	}
	/**
	 * Shows the product tab at start and colours its label, without calling check on the
	 * RadioGroup.
	 */
	private void initShowFirstFragment() {
		UseFragmentManager.displayFragment(fragments, productFragment, 0, fm,
				R.id.shangpin_content);
		coor();
		rb_product.setTextColor(Color.parseColor("#e53a3d"));
	}

	// 初始化标题栏
	private void intoTitle() {
		AbTitleBar mAbTitleBar = this.getTitleBar();

		rb_product = (RadioButton) findViewById(R.id.rb_product);
		rb_commEva = (RadioButton) findViewById(R.id.rb_commEva);
		rb_commInst = (RadioButton) findViewById(R.id.rb_commInst);

		mAbTitleBar.setTitleText(" ");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setLogoLine(R.drawable.line);
        // 隐藏标题栏
		mAbTitleBar.setVisibility(View.GONE);
		
		productFragment = new ProductDetailsFragment();
		commEvaFragment = new CommodityEvaluationFragment();
		commInstFragment = new CommodityInstallationFragment();

		fragments = new ArrayList<Fragment>();
		fragments.add(commEvaFragment);
		fragments.add(commInstFragment);
		fragments.add(productFragment);

		// The platform android.app FragmentManager, matching the android.app.Fragment type held in
		// fragments.
		fm = getFragmentManager();
	}


	// 初始化轮换图片
	private void initBanner() {

		mSlidingPlayView =
				(AbSlidingPlayView) findViewById(R.id.productPlayView);
		// Sets the selected and unselected page-dot drawables, with the dots centred.
		mSlidingPlayView.setNavPageResources(R.drawable.icon_point_pre,
				R.drawable.icon_point);
		mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER);
	}

	/**
	 * biaozhi "1" sets up add-to-cart; any other value sets up checkout.
	 */
	protected void initPopupWindow(final String biaozhi)
	{
				// Until the goods reply has given the price there is nothing to put in the cart or
				// the order.
				if (price == null) {
					// price is set only by goods(), so until its reply parses this shows a toast
					// and returns.
					Toast.makeText(this, "商品信息未加载完成", Toast.LENGTH_SHORT).show();
					return;
				}
				// 利用layoutInflater获得View
		LayoutInflater inflater = this.getLayoutInflater();
				 final View popupWindowView = inflater.inflate(R.layout.shop_choose_pop,
						null);
				
				mTagListView = (TagListView)popupWindowView.findViewById(R.id.tagview);
				
				// Cleared first so that reopening the popup does not duplicate the tags.
				mTags.clear();
				setUpData();
				mTagListView.setTags(mTags);	
				
				final TextView tv_shop_number = (TextView)popupWindowView.findViewById(R.id.tv_shop_number);
				// A new popup shows a count of 1, so the quantity starts again at 1.
				number=1;
				ImageView im_shoping_tu=(ImageView) popupWindowView.findViewById(R.id.im_shoping_tu);//图片
				final TextView tv_shop_price=(TextView) popupWindowView.findViewById(R.id.tv_shop_price);//价格
				TextView tv_shop_stock=(TextView) popupWindowView.findViewById(R.id.tv_shop_stock);//库存
				TextView tv_shoping_name=(TextView) popupWindowView.findViewById(R.id.tv_shoping_name);//商品名称
				final TextView tv_shoping_qd=(TextView) popupWindowView.findViewById(R.id.tv_shoping_qd);//确定
			 	AbImageLoader abImageLoader = AbImageLoader.getInstance(this);
		    	abImageLoader.display(im_shoping_tu,  goodsurl,
				R.drawable.image_empty);
		    	// price is shown exactly as received, prefixed with the yuan sign.
		    	tv_shop_price.setText("￥"+price);
		    	tv_shop_stock.setText("库存"+Stock);
		    	tv_shoping_name.setText("已选："+shoppname);
		    	popupWindowView.findViewById(R.id.image_shop_cha).setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						 if (popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
					}
				});
		// 设置按钮的点击事件
				 popupWindowView.findViewById(R.id.tv_shoping_qd).setOnClickListener(new View.OnClickListener()

				{

					@Override
					public void onClick(View v)
					{
							if (biaozhi.equals("1")) {
								 //把购物车中的数据保存在数据库中
									ShoppGoodsDAo sg=new ShoppGoodsDAo(ProductDetailsActivity.this);

									sg.startReadableDatabase();
									Toast.makeText(ProductDetailsActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
									// Both ids must parse as decimal integers, or
									// NumberFormatException is thrown here.
									int goodsId = Integer.parseInt(id);
									int userId = Integer.parseInt(MyApplication.userid);
									String where="Goodsid="+goodsId+" and userid="+userId;
									// Keeps one row per goods and user. If no row matches, it
									// inserts Clearing() with quantity number; otherwise it adds
									// the shown count to the stored one, so a stored 2 plus a
									// shown 3 becomes 5.
									if (sg.queryCount(where,null)<1) {
										sg.insertList(Clearing());
									}else {
										int addNumber = Integer.parseInt(tv_shop_number.getText().toString());
										String sql="update shoppgoods set number=number+"+addNumber+
												" where Goodsid="+goodsId+" and userid= "+userId;
										sg.execSql(sql, null);
									}
									sg.closeDatabase();
									
								} else {
									//把商品数据传到结算界面进行结算
									Intent intent=new Intent(ProductDetailsActivity.this,Place_order.class);
									// Runs before zongjia is parsed below, because Clearing() is
									// what sets it; for example number 2 and price "20.5" give
									// "41.0", which is passed as 41.0f.
									List<ShoppGoods> listjs=Clearing();
									// A raw list whose single element is the whole item list,
									// stored under "key".
									ArrayList list=new ArrayList();
									list.add(listjs);
									Bundle mBundle=new Bundle();
									mBundle.putParcelableArrayList("key",list);
									// number is the count shown in this popup.
									mBundle.putInt("shuliang",number);
									mBundle.putFloat("zongjia", Float.parseFloat(zongjia));
									mBundle.putString("jifen", "2");
									intent.putExtras(mBundle);
									startActivity(intent);
							}
							 // Runs after either branch, so the popup closes once the cart is
							 // updated or the order screen is started.
							 if (popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
							
					}
				});
				 popupWindowView.findViewById(R.id.ib_shoping_jia).setOnClickListener(new View.OnClickListener()

					{

						@Override
						public void onClick(View v)
						{
							// Reads the shown count, adds one and copies the result into number so
							// Clearing() sees it; "1" becomes "2".
							String n=tv_shop_number.getText().toString();
							
							tv_shop_number.setText(Integer.parseInt(n)+1+"");
							number=Integer.parseInt(tv_shop_number.getText().toString());

						}
					});
				 popupWindowView.findViewById(R.id.ib_shopping_jian).setOnClickListener(new View.OnClickListener()

					{

						@Override
						public void onClick(View v)
						{
							// One less than the shown count, clamped at 1: "3" becomes 2, and "1"
							// gives 0, which is raised to 1.
							String n=tv_shop_number.getText().toString();
							// 数量最少为1
							int count=Integer.parseInt(n)-1<1?1:Integer.parseInt(n)-1;
							
								tv_shop_number.setText(count+"");
								number=Integer.parseInt(tv_shop_number.getText().toString());

						}
					});
					
				if (Location.BOTTOM.ordinal() == from)
				{// 底部弹起 宽度填充 高度默认

					// Full width and content height; the final true makes the popup focusable.
					popupWindow = new PopupWindow(popupWindowView,
							android.view.WindowManager.LayoutParams.MATCH_PARENT,
							android.view.WindowManager.LayoutParams.WRAP_CONTENT,
							true);
				} else
				{// 居中显示 高度全屏 宽度默认
					popupWindow = new PopupWindow(popupWindowView,
							android.view.WindowManager.LayoutParams.WRAP_CONTENT,
							android.view.WindowManager.LayoutParams.MATCH_PARENT,
							true);
				}

				if (Location.BOTTOM.ordinal() == from)
				{
					popupWindow.setAnimationStyle(R.style.PopupAnimation);// 动画
				}

				// Only the bottom placement calls showAtLocation, anchored on the decor view at
				// bottom centre with no offset.
				if (Location.BOTTOM.ordinal() == from)
				{
					// 从底部显示
					popupWindow.showAtLocation(getWindow().getDecorView(),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} 


		 
	
	}

	private void setUpData()
	{

		// Builds one checked Tag per listshu entry, with its index as id and the string as title;
		// two attributes give tags 0 and 1.
		for (int i = 0; i < listshu.size(); ++i)
		{
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(true);
			tag.setTitle(listshu.get(i));
			mTags.add(tag);
		}

	}

	// 生成当前商品的购物车条目并计算总价
	private List<ShoppGoods> Clearing() {
		// Returns a one-item list for this product, with number stored as a string. As a side
		// effect it sets zongjia from price parsed as a double.
		List<ShoppGoods> listjs=new ArrayList<ShoppGoods>();
		ShoppGoods shoppgoods=new ShoppGoods();
		shoppgoods.setGoodsid(Integer.parseInt(id));
		shoppgoods.setUserid(Integer.parseInt(MyApplication.userid));
		shoppgoods.setJianhao(jianhao);
		shoppgoods.setNumber(number+"");
		shoppgoods.setPrice(price);
		shoppgoods.setProducID(producID);
		
		shoppgoods.setShoppname(shoppname);
		shoppgoods.setStock(Stock);
		shoppgoods.setGoodsurl(goodsurl);
		// price is only set once the goods() response has arrived; the popup does not open
		// before that.
		zongjia=number*Double.parseDouble(price)+"";
		listjs.add(shoppgoods);
		return listjs;
	}
	/**
	 * 添加黑色半透明背景
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		// Changes the alpha of the whole activity window: 1.0 is fully shown and lower values fade
		// it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0 0.0完全不显示，1.0完全显示
		getWindow().setAttributes(lp);
	}
	//请求banner图
	private void banner() {
		AbRequestParams abRequestParams = new AbRequestParams();
		// Thumbnails are requested by goods id alone.
		abRequestParams.put("goodsid", id);
		Request.Post(URL.thumbs, abRequestParams, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = new JSONObject(content);
					// org.json's get throws JSONException on a missing key, so a reply without
					// "data" goes to the catch and the carousel stays empty.
					if (result.get("data")!=null) {
						JSONArray jsonarray=result.getJSONArray("data");
						
						 bannerImages = new ImageView[jsonarray.length()];
						for (int i = 0; i < jsonarray.length(); i++) {
							
							bannerImages[i] = new ImageView(ProductDetailsActivity.this); 
							
							JSONObject json=jsonarray.getJSONObject(i);
							AbImageLoader abImageLoader = AbImageLoader.getInstance(ProductDetailsActivity.this);
					    	// Each thumbnail path is appended to a fixed host, and playback starts
					    	// only after every image has been added.
					    	abImageLoader.display(bannerImages[i],"http://www.shop.example/"+json.get("goodsThumbs"),
							R.drawable.image_empty);
							mSlidingPlayView.addView(bannerImages[i]);
						}
						mSlidingPlayView.startPlay();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
			// Start, finish and failure do nothing, so a failed request shows nothing and the
			// carousel stays empty.
			public void onFinish() {
			}


			
			public void onStart() {
			}

			
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		});
		
		
	
	
	}
	//获取商品信息
	public void goods()
	{
		
		AbRequestParams params = new AbRequestParams();
		params.put("goodsid", id);

		Request.Post(URL.goods, params, new AbStringHttpResponseListener()
		{

			@Override
			public void onSuccess(int statusCode, String content)
			{
				try
				{
					JSONObject result = new JSONObject(content);
					// The fields below are assigned only after all five text lines succeed, so a
					// missing key among them leaves price null and keeps the popup closed.
					tv_xiang_contect.setText(result.get("goodsName").toString());
					tv_xin_jiage.setText("￥"+result.get("marketPrice").toString());
					tv_xin_kucun.setText("(库存:"+result.get("goodsStock").toString()+"件)");
					tv_xin_bianhao.setText("商品型号:"+result.get("goodsSn").toString());
					tv_xin_jianhao.setText("商品件号:"+result.get("goodsPart").toString());
					tv_xin_yuanjia.setText("价格:"+result.get("marketPrice").toString());
					shoppname=result.get("goodsName").toString();
					Stock=result.get("goodsStock").toString();
				 // Kept as the reply's text; Clearing() parses it as a double.
				 price=result.get("marketPrice").toString();
					producID=result.get("goodsSn").toString();
					jianhao=result.get("goodsPart").toString();
					// The image path is appended to the same fixed host that banner() uses.
					goodsurl="http://www.shop.example/"+result.get("goodsImg").toString();
					
			
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			
			public void onStart()
			{
				
			}

			
			public void onFinish()
			{
			}

		
			// Failures are ignored, so the summary stays empty and price stays null.
			public void onFailure(int statusCode, String content,
					Throwable error)
			{
			}

		});
	}
	//请求属性
	private void shopshuxing() {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("goodsid", id);
		Request.Post(URL.getattr, abRequestParams, new AbStringHttpResponseListener() {
			
			public void onSuccess(int statusCode, String content) {
				try {
				
					JSONObject result = new JSONObject(content);
					// As in banner(), a reply without "data" throws JSONException and adds
					// nothing.
					if (result.get("data")!=null) {	
					JSONArray jsonArr = result.getJSONArray("data");
					 for( int i=0;i<jsonArr.length();i++){                  
					     JSONObject _json=(JSONObject)jsonArr.get(i);  
							// Only entries that PanDanNull.StringISNull accepts for their
							// attrvalue string are kept, formatted as "attrname:attrvalue", so
							// name "color" with value "red" gives "color:red".
							if (PanDanNull.StringISNull(_json.get("attrvalue").toString()))
							{
								listshu.add(_json.get("attrname").toString()+":"+_json.get("attrvalue").toString());
								
							}  
								
					 }  
						
					}

				   
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				
			}
			
			
		
			public void onStart() {
			}
			public void onFinish() {
			}

		
			// Failures are ignored; listshu keeps whatever it already held, and the popup then
			// shows those tags, or none.
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		});
		
		
	
	}
}
