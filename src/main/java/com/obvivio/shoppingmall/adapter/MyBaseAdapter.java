/*
 * Shows product rows from a caller-owned list of maps and lets a logged-in user add a product to a
 * local cart database. getView binds each map's keys to a cached ViewHolder, loads the image
 * through AbImageLoader and attaches a cart listener for that position. Confirming the dialog
 * counts cart rows for that goods id and user. It then calls insert for a new item with quantity
 * 1, or update to raise the quantity by one. The userid field is set in the dialog handler and
 * read by insert and update, so they depend on running after it.
 */
package com.obvivio.shoppingmall.adapter;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.obvivio.app.MyApplication;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.sql.ShoppGoods;
import com.obvivio.modular.mine.sql.ShoppGoodsDAo;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**

 * 商品列表

 * 

 */

public class MyBaseAdapter extends BaseAdapter {

	/**
	 * Same list object the activity fills; rows are read from it on every bind, never copied.
	 */
	List<Map<String, Object>> mList;

	Context context;

	private Context mContext;

	private LayoutInflater mInflater;

	private MyApplication myApplication;
	ShoppGoodsDAo dao;// 购物车数据库
	/**
	 * User id written from MyApplication.userid when the dialog is confirmed; it stays 0 until
	 * then and is what insert and update store and match on.
	 */
	int userid=0;
	public Application abApplication = null;

	public MyBaseAdapter(Context context, List<Map<String, Object>> list) {

		mContext = context;

		mList = list;

		mInflater = LayoutInflater.from(mContext); // 获取布局填充器

		myApplication = (MyApplication) abApplication;
		// The DAO is opened and closed around each query or write in this class rather than held
		// open.
		dao=new ShoppGoodsDAo(context);
	}

	@Override
	public int getCount() {
		return mList.size(); // 子项个数
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	TextView tv_neirong;
	TextView tv_price;
	TextView kucun;// 库存
	TextView goodsid;
	Bitmap bmp;// 网络图片
	/**
	 * A single holder field shared by all getView calls; it refers only to the row being bound in
	 * the current call.
	 */
	ViewHolder viewHolder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) { // 缓存没有这个内容
			viewHolder = new ViewHolder();
			// Inflating against parent with attach false lets the item layout keep its layout
			// parameters without adding it to the list twice.
			convertView = mInflater.inflate(R.layout.listview_item, parent,
					false); // 实例化一个converView（视图目录）
			viewHolder.tv_yuan_ProducID = (TextView) convertView
					.findViewById(R.id.tv_yuan_ProducID);
			viewHolder.tv_yuan_jianhao = (TextView) convertView
					.findViewById(R.id.tv_yuan_jianhao);
			viewHolder.tv_yuan_price = (TextView) convertView
					.findViewById(R.id.tv_yuan_price);
			viewHolder.tv_neirong = (TextView) convertView
					.findViewById(R.id.tv_neirong);
			viewHolder.iv_ion_2 = (ImageView) convertView
					.findViewById(R.id.iv_ion_2);
			viewHolder.tv_cart = (TextView) convertView
					.findViewById(R.id.tv_cart);
			viewHolder.kucun = (TextView) convertView.findViewById(R.id.kucun);
			viewHolder.goodsid = (TextView) convertView
					.findViewById(R.id.goodsid);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.view1=convertView.findViewById(R.id.view1);
			convertView.setTag(viewHolder);
			// 为view设置标签
		} else {
			viewHolder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
		}
		String url = (String) mList.get(position).get("iv_ion_2");
		AbImageLoader abImageLoader = AbImageLoader.getInstance(mContext);
		// The image_empty drawable is passed as the default shown for this view while the URL is
		// handled by the loader.
		abImageLoader.display(viewHolder.iv_ion_2, url, R.drawable.image_empty);
		// The price text gets a prefix, for example "12.50" shows as "价格:￥12.50".
		viewHolder.tv_yuan_price.setText("价格:￥"
				+ (String) mList.get(position).get("tv_yuan_price"));
		viewHolder.tv_neirong.setText((String) mList.get(position).get(
				"tv_neirong"));
		viewHolder.tv_price.setText((String) mList.get(position).get("tv_price"));

		viewHolder.kucun.setText((String) mList.get(position).get("kucun"));
		viewHolder.goodsid
				.setText((String) mList.get(position).get("goodsid"));// 商品id
		viewHolder.tv_yuan_ProducID.setText((String) mList.get(position).get(
				"tv_yuan_ProducID"));// 商品编号
		viewHolder.tv_yuan_jianhao.setText((String) mList.get(position).get(
				"tv_yuan_jianhao"));// 简号
		// A new listener is set on every bind, replacing the one from the row's previous position,
		// so a recycled row adds the product it currently shows.
		viewHolder.tv_cart.setOnClickListener(new View.OnClickListener() {// 加入购物车

					@Override
					public void onClick(View v) {
						// Login is judged only by the static MyApplication.userid; when it is null
						// a toast is shown and no dialog opens.
						if (MyApplication.userid != null) {
							AlertDialog alert = new AlertDialog.Builder(
									mContext)
									.setMessage("是否加入到购物车？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													// userid must parse as an int here; non-numeric text
													// throws NumberFormatException before any database
													// work.
													userid = Integer
															.parseInt(MyApplication.userid
																	.toString());
													myApplication = (MyApplication) mContext
															.getApplicationContext();
													// 查询数据库购物车
													// 判断是否进行insert或update
													String sql = "goodsid=? and userid=?";
													dao.startReadableDatabase();
													// Counts cart rows for this goods id and user, both
													// bound as text, for example goodsid "37" and userid
													// "5".
													int count = dao.queryCount(
															sql, new String[] {
																	String.valueOf(mList.get(
																			position)
																			.get("goodsid")),
																	String.valueOf(userid) });
													dao.closeDatabase();
													// The two branches cover every count, so each
													// confirm makes exactly one cart write: a new row at
													// quantity 1, or one more of an existing row.
													if (count < 1) {// 为空的就插入数据
														
														// Positional arguments must match insert's order:
														// id, name, price, stock text, product number, short
														// number, image URL.
														insert(
																Integer.parseInt((String) mList
																		.get(position)
																		.get("goodsid")),
																(String) mList
																		.get(position)
																		.get("tv_neirong"),
																(String) mList
																		.get(position)
																		.get("tv_yuan_price"),
																(String) mList
																		.get(position)
																		.get("kucun"),
																(String) mList
																		.get(position)
																		.get("tv_yuan_ProducID"),
																(String) mList
																		.get(position)
																		.get("tv_yuan_jianhao"),
																(String) mList
																		.get(position)
																		.get("iv_ion_2"));

													}
													else if (count >= 1) {// 已存在就修改数据
														
														// An existing cart row keeps its name and stock;
														// update changes only the quantity and the stored
														// price.
														update(Integer
																.parseInt((String) mList
																		.get(position)
																		.get("goodsid")),
																(String) mList
																		.get(position)
																		.get("tv_neirong"),
																(String) mList
																		.get(position)
																		.get("tv_yuan_price"),
																(String) mList
																		.get(position)
																		.get("kucun"));
													}
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).create();

							alert.show();
						
						} else {
							Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

		return convertView;

	}
	class ViewHolder {

		private ImageView iv_ion_2;// 商品图片

		private TextView tv_neirong;// 内容

		private TextView tv_price;

		private TextView title;// 标题

		private TextView kucun;

		private TextView tv_yuan_jianhao;

		private TextView tv_yuan_ProducID;

		private TextView tv_yuan_price;

		private TextView goodsid;

		private TextView tv_zhifu;

		private TextView tv_cart;// 加入购物车

		private View view1;

	}

	/*
	 * 插入数据
	 * 
	 * 插入shoppgoods表，数量为1。
	 */

	public void insert(int goodsId, String shoppName, String price,
			String skustock, String producid, String jianhao, String goodsurl) {
		// insert
		ShoppGoods entity = new ShoppGoods();
		entity.setGoodsid(goodsId);// 商品id
		entity.setUserid(userid);// 用户id
		entity.setShoppname(shoppName);// 商品名称
		// Quantity is stored as the text "1"; update later raises it in SQL.
		entity.setNumber("1");// 数量
		entity.setPrice(price);// 商品单价
		// The stock display text is cut to its digits, for example "(库存:25)" is stored as "25".
		entity.setStock(getNumbers(skustock));// 库存
		entity.setProducID(producid);// 商品编号
		entity.setJianhao(jianhao);// 简号
		entity.setGoodsurl(goodsurl);// 商品的图片
		// The DAO must be opened before insert and closed afterwards, as in every database call in
		// this class.
		dao.startReadableDatabase();
		dao.insert(entity);
		dao.closeDatabase();

	}

	// update

	public void update(int goodsId, String shoppName, String price,
			String skustock) {// 数量+1

		dao.startReadableDatabase();

		// number=number+1 lets the database do the increment, so no earlier read is needed; the
		// placeholders bind price, goods id and user id in that order.
		String sql = "update shoppgoods set number=number+1 " + ",Price=?"
				+ " where Goodsid=?" + " and userid=?";

		dao.execSql(sql, new String[] { price, String.valueOf(goodsId),
				String.valueOf(userid) });

		dao.closeDatabase();
	}

	/*
	 * 
	 * 
	 * 截取数字
	 */

	public String getNumbers(String content) {
		// Returns the first run of digits, or "" when there is none; for example "(库存:25)" gives
		// "25". The loop body returns on its first match, so it acts as a single check.
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			return matcher.group(0);
		}
		return "";
	}

}
