package com.obvivio.modular.mine.activity;

import android.os.Bundle;

import com.ab.activity.AbActivity;

/**
 * 确认订单 (checkout), opened by the cart, the product page and the points goods page. Only its
 * frame so far: issue 11 writes the screen (goods, consignee, total, submit).
 */
public class Place_order extends AbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().setTitleText("确认订单");
	}
}
