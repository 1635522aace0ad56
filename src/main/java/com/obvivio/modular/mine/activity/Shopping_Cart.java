/*
 * Shows the signed-in user's shopping cart from a local goods table and lets the user select rows,
 * open a product, delete the selected rows or go on to checkout. The list rows, the goods objects
 * and the adapter's static selection map are all indexed by row position, so the code relies on
 * each re-query returning rows in the same order. The adapter reports the running total and the
 * select-all state back through the handler, and checkout is allowed only once a non-zero total
 * has arrived. After a deletion the rows are re-queried and a new adapter is installed.
 */
package com.obvivio.modular.mine.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.MyApplication;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.BaseAdapter.MyShoppingBaseAdapter;
import com.obvivio.modular.mine.sql.ShoppGoods;
import com.obvivio.modular.mine.sql.ShoppGoodsDAo;
import com.obvivio.shoppingmall.activity.ProductDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 购物车
 */
public class Shopping_Cart extends AbActivity implements OnClickListener{
	private AbTitleBar mAbTitleBar = null;
	private MyShoppingBaseAdapter myBaseAdapter;
	private MyApplication application;
	TextView tv_shopping_wu;
	ListView lv_my_shopping;
	ShoppGoodsDAo dao;
	/**
	 * Row maps shown by the adapter, one per goods row; position i here matches position i in
	 * goods and in the selection map.
	 */
	List<Map<String, Object>> list;
	TextView tv_delete,total;
	int userid;
	CheckBox image_check;
	ImageView image_shopping_back;
/**
 * Goods objects from the last query, refreshed by getDate and by Clearing.
 */
List<ShoppGoods> goods =new ArrayList<ShoppGoods>();
	Button bt_cart_jiesuan,bt_delete;
	private int checkNum;
	/**
	 * Count of selected rows, recomputed by Clearing just before checkout.
	 */
	int shuliang;
	/**
	 * Total price of the selected rows, set only by handler message 10; zero blocks checkout.
	 */
	float zongjia;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.my_shopping_cart);
		// 查询数据库
		dao = new ShoppGoodsDAo(this);
		application = (MyApplication) abApplication;
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.shopping_cart);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		// The delete label is built here because init, called below, attaches its click listener
		// to tv_delete and would hit a null reference if it ran first.
		LinearLayout layout=new LinearLayout(this);
		tv_delete=new TextView(this);
		tv_delete.setText("删除");
		tv_delete.setTextSize(18);
		tv_delete.setTextColor(getResources().getColor(R.color.white));
		layout.addView(tv_delete);
		layout.setPadding(0, 0, 30, 0);
		mAbTitleBar.addRightView(layout);
		// 初始化控件
		init();
		// init must already have run: getDate toggles the list and empty-view visibility, and
		// Select filters on the userid that init parses.
		list = new ArrayList<Map<String, Object>>();
		// 获取数据
		list = getDate();
		myBaseAdapter = new MyShoppingBaseAdapter(this.getApplicationContext(),
		list,handler);
		lv_my_shopping.setAdapter(myBaseAdapter);
		lv_my_shopping.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Shopping_Cart.this,ProductDetailsActivity.class);
				Bundle mBundle=new Bundle();
				// The clicked row's goods id travels as a string under "key", together with a
				// fixed "qg" value, to the product page.
				mBundle.putSerializable("key",list.get(position).get("tv_shopping_goodsid").toString());
				mBundle.putSerializable("qg", "2");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	/*
	 *  结算
	 */
	private List<ShoppGoods> Clearing(){
		// Re-queries the cart and keeps goods.get(i) for each position i whose selection flag is
		// true, counting them into shuliang; for example, flags {0:true, 1:false, 2:true} give two
		// goods and shuliang 2.
		goods = Select();
		shuliang = 0;
		List<ShoppGoods> listjs = new ArrayList<ShoppGoods>();
		for (int i = 0; i < list.size(); i++) {
			if (MyShoppingBaseAdapter.getIsSelected().get(i)) {
				listjs.add(goods.get(i));
				shuliang++;
			}
		}
		return listjs;
	}
	
	private void init() {
		tv_shopping_wu = (TextView) findViewById(R.id.tv_shopping_wu);
		lv_my_shopping = (ListView) findViewById(R.id.lv_my_shopping);
		// Integer.parseInt throws NumberFormatException if the stored user id is null or not
		// numeric, so the screen needs a signed-in user.
		userid = Integer.parseInt(MyApplication.userid);
		// 全选
		image_check = (CheckBox) findViewById(R.id.iv_shopping);
		total = (TextView) findViewById(R.id.total);
		image_check.setOnClickListener(this);
		// 结算
		bt_cart_jiesuan = (Button) findViewById(R.id.bt_cart_jiesuan);
		bt_cart_jiesuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 有选中的商品（总价不为0）才可以结算
					if (zongjia != 0) {
					Intent intent = new Intent(Shopping_Cart.this,Place_order.class);
					List<ShoppGoods> selected = Clearing();
					// The selected goods list is added as the single element of an outer list and
					// sent under "key", along with the count, the total and a fixed "jifen" value.
					ArrayList wrapper = new ArrayList();
					wrapper.add(selected);
					Bundle mBundle = new Bundle();
					mBundle.putParcelableArrayList("key", wrapper);
					mBundle.putInt("shuliang", shuliang);
					mBundle.putFloat("zongjia", zongjia);
					mBundle.putString("jifen", "2");
					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					Toast.makeText(Shopping_Cart.this, "您没选中任何物品", 5000).show();
				} 
			}
		});
		
		// 删除
		tv_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 判断是否选中物品
				int j=0;
				// j becomes 1 if any position is flagged, which decides between the confirm dialog
				// and the toast.
				for (int i = 0; i < list.size(); i++) {
					if (MyShoppingBaseAdapter.getIsSelected().get(i)) {
						j=1;
					}
				}
				if (j==1) {
					Dialog alertDialog = new AlertDialog.Builder(Shopping_Cart.this).  
		                    setTitle("确定删除？").  
		                    setMessage("您确定删除该条信息吗？").  
		                    setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		                        @Override  
		                        public void onClick(DialogInterface dialog, int which) {
		                        	// Deletions use goods indices taken before any row is removed,
		                        	// and both lists are only rebuilt after the loop, so every
		                        	// selected index still points at its original row.
		                        	for (int i = 0; i < list.size(); i++) {
		        						if (MyShoppingBaseAdapter.getIsSelected().get(i)) {
		        							// 从数据库删除选中的商品
		        							String Sql = "goodsid=" + goods.get(i).getGoodsid()+" and userid=" + goods.get(i).getUserid();
											dao.startReadableDatabase();
											dao.delete(Sql, null);									
											dataChanged();
											// The total text is reset to zero after each deletion,
											// since the deleted rows no longer contribute to it.
											total.setText("￥"+0);										
		        						}
		        					}
		                        	// 再次查询结果
		                        	list.clear();
		                        	// The query runs again and a fresh adapter is set, so the list
		                        	// shows only the remaining rows.
		                        	list=getDate();
		                        	myBaseAdapter = new MyShoppingBaseAdapter(getApplicationContext(),
		                        	list,handler);
		                        	lv_my_shopping.setAdapter(myBaseAdapter);
		                        }  
		                    }).  
		                    setNegativeButton("取消", null).  
		                    create();  
		              
		                alertDialog.show(); 
				}else {
					Toast.makeText(Shopping_Cart.this, "您没选中任何物品", 5000).show();
				}
			}
		});
	}

	/**
	 * Opens the database, reads every goods row for the current userid and closes it again; an
	 * empty cart gives an empty list.
	 */
	public List<ShoppGoods> Select() {
		List<ShoppGoods> rows = new ArrayList<ShoppGoods>();
		// 查询数据库
		String Sql = "userid=" + userid;
		dao.startReadableDatabase();
		rows = dao.queryList(Sql, null);
		dao.closeDatabase();
		return rows;
	}

	private List<Map<String, Object>> getDate() {
		// Refreshes goods as a side effect, which the delete and checkout code later read by
		// position.
		goods = Select();
		
		// An empty cart hides the list and shows the empty-cart text; otherwise the reverse.
		if (goods.size() < 1) {
			lv_my_shopping.setVisibility(View.GONE);
			tv_shopping_wu.setVisibility(View.VISIBLE);				
		} else {
			lv_my_shopping.setVisibility(View.VISIBLE);
			tv_shopping_wu.setVisibility(View.GONE);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < goods.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image_tu", goods.get(i).getGoodsurl());
			map.put("tv_shopping_title", goods.get(i).getShoppname());
			map.put("tv_type", "商品编号："+goods.get(i).getProducID());
			map.put("tv_type_1", "商品件号："+goods.get(i).getJianhao());
			map.put("tv_shopping_price", goods.get(i).getPrice());
			map.put("tv_shopp_kuang", goods.get(i).getNumber());
			map.put("tv_shopping_goodsid", goods.get(i).getGoodsid());
			// These entries are drawable resource ids for the row's checkbox and plus, box and
			// minus images, not data values.
			map.put("image_check", R.drawable.kin_4);
			map.put("image_jia", R.drawable.kin_1);
			map.put("image_kuang", R.drawable.kin_2);
			map.put("image_jian", R.drawable.kin_3);
			list.add(map);
		}
		
		return list;
	}
	/**
	 * Passed to the adapter at creation, so it receives the messages the adapter sends from row
	 * interactions.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 10 carries the new selected total as a Float; it updates the footer and the
			// zongjia gate for checkout.
			if (msg.what==10) {
				float sum = (Float) msg.obj;
				// 底部总计价格
				total.setText("￥"+sum);
				zongjia = sum;
			}else if (msg.what==11) {
				image_check.setChecked((Boolean) msg.obj);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Runs for any click routed here, before the view id is checked.
		setSelected();
		switch (v.getId()) {

		case R.id.iv_shopping: // 全选
			/*
			 * 先判断checkBox是否勾选 若勾选则将HashMap，values都设置为true
			 * 未选择，则将HashMap，values都设置为false
			 */
			Map<Integer, Boolean> isSelected;
			isSelected = new HashMap<Integer, Boolean>();
			// The checkbox has already toggled by the time onClick runs, so its new state sets
			// every position's flag to match, and the adapter is then told to redraw.
			if (image_check.isChecked()) {
				for (int i = 0; i < list.size(); i++) {
					MyShoppingBaseAdapter.getIsSelected().put(i, true);
				}
				checkNum = list.size();
				dataChanged();
			} else {
				for (int i = 0; i < list.size(); i++) {
					MyShoppingBaseAdapter.getIsSelected().put(i, false);
				}
				checkNum = list.size();
				dataChanged();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Redraws the rows from the current selection map without re-querying.
	 */
	private void dataChanged() {
		myBaseAdapter.notifyDataSetChanged();
	}

	private void setSelected() {
		image_check.setSelected(false);
	}

}
