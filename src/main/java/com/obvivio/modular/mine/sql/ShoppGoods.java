/*
 * Cart item record mapped by annotations to the shoppgoods table, with each field stored in a
 * column named after it. It implements Serializable, so an item can be put in a Bundle or Intent.
 * Price, quantity and stock are held as strings, so any arithmetic needs parsing first. It has
 * three constructors: one with no arguments, one that leaves the goods and user ids at 0, and one
 * that sets every field.
 */
package com.obvivio.modular.mine.sql;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

/**
 * 购物车存储数据表
 */
@Table(name="shoppgoods")
public class ShoppGoods implements Serializable {

	/**
	 * Fixed serial version, so serialized items stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	@Column(name="Goodsid")
	private int Goodsid;//商品id
	@Column(name="userid")
	private int userid;//用户id
	@Column(name="shoppname")
	private String shoppname;//商品名字
	@Column(name="Stock")
	private String Stock;
	/**
	 * Price and quantity are strings; totals need parsing first, and a non-numeric value fails
	 * there.
	 */
	@Column(name="Price")
	private String Price;//物品的价格
	@Column(name="number")
	private String number;//物品数量
	@Column(name="ProducID")
	private String ProducID;
	@Column(name="jianhao")
	private String jianhao;
	@Column(name="Goodsurl")
	private String Goodsurl;//商品图片的路径

	/**
	 * Goodsid and userid stay 0 until their setters are called.
	 */
	public ShoppGoods(String shoppname, String stock, String price, String number,
			String producID, String jianhao, String goodsurl) {
		this.shoppname = shoppname;
		Stock = stock;
		Price = price;
		this.number = number;
		ProducID = producID;
		this.jianhao = jianhao;
		Goodsurl = goodsurl;
	}

	public ShoppGoods(int goodsid, int userid, String shoppname, String stock,
			String price, String number, String producID, String jianhao,
			String goodsurl) {
		Goodsid = goodsid;
		this.userid = userid;
		this.shoppname = shoppname;
		Stock = stock;
		Price = price;
		this.number = number;
		ProducID = producID;
		this.jianhao = jianhao;
		Goodsurl = goodsurl;
	}

	/**
	 * Leaves every field at its default: 0 for the ids and null for the strings.
	 */
	public ShoppGoods(){
		super();
	}

	public String getGoodsurl() {
		return Goodsurl;
	}

	public void setGoodsurl(String goodsurl) {
		Goodsurl = goodsurl;
	}

	public String getProducID() {
		return ProducID;
	}

	public void setProducID(String producID) {
		ProducID = producID;
	}

	public String getJianhao() {
		return jianhao;
	}

	public void setJianhao(String jianhao) {
		this.jianhao = jianhao;
	}

	public int getGoodsid() {
		return Goodsid;
	}

	public void setGoodsid(int goodsid) {
		Goodsid = goodsid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getShoppname() {
		return shoppname;
	}

	public void setShoppname(String shoppname) {
		this.shoppname = shoppname;
	}

	public String getStock() {
		return Stock;
	}

	public void setStock(String stock) {
		Stock = stock;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
	
}
