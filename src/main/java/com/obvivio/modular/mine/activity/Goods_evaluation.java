/*
 * Shows an order passed in by the calling screen, lets the user score it with a row of five check
 * boxes and type a review, then posts both to the server. init binds the views and listeners
 * before onCreate fills them from the intent extras and loads the goods image. The check box
 * listener keeps the boxes filled from the left and stores the score in fen. addAppraisal reads
 * fen and the review text when the submit view is tapped, and the screen finishes only on a
 * confirmed reply.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价
 *
 */
public class Goods_evaluation extends AbActivity  implements CompoundButton.OnCheckedChangeListener{
	private AbTitleBar mAbTitleBar = null;
	/*获取上一个页面的数据*/
	String orderno;
	/*头部订单编员*/
	TextView pingjia_id;
	/*图片*/
	ImageView image_jiu;
	/*描述*/
	TextView tv_pingjia_miaoshu;
	/*预约时间*/
	TextView tv_pingjia_time;
	/*评价信息*/
	EditText et_pengjia;
	/*提交按钮*/
	TextView tv_pingjia_fabiao;
	/*单选框*/
	CheckBox[] ping;
	/**
	 * Score from 0 to 5, kept equal to the number of checked boxes by onCheckedChanged; 0 means no
	 * box is checked.
	 */
	int fen=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.pingjia);
		init();
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("商品评价");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		//获取上一个界面传过来的值
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// orderNo, name, time and url must all be in the extras, because toString on a missing one
		// throws and onCreate fails.
		orderno = extras.getSerializable("orderNo").toString();
		pingjia_id.setText("订单编号："+orderno);
		tv_pingjia_miaoshu.setText(extras.getSerializable("name").toString());
		tv_pingjia_time.setText(extras.getSerializable("time").toString());
		// The url extra is a path appended to the server prefix, and image_empty is passed as the
		// default image.
		String url="http://www.shop.example/"+extras.getSerializable("url").toString();
		AbImageLoader instance = AbImageLoader.getInstance(this);
		instance.display(image_jiu, url, R.drawable.image_empty);

	}

	private void init(){
		pingjia_id=(TextView) this.findViewById(R.id.pingjia_id);
		image_jiu=(ImageView) this.findViewById(R.id.image_jiu);
		tv_pingjia_miaoshu=(TextView) this.findViewById(R.id.tv_pingjia_miaoshu);
		tv_pingjia_time=(TextView) this.findViewById(R.id.tv_pingjia_time);
		et_pengjia=(EditText) this.findViewById(R.id.et_pengjia);
		tv_pingjia_fabiao=(TextView) this.findViewById(R.id.tv_pingjia_fabiao);

		ping = new CheckBox[5];
		ping[0]=(CheckBox) this.findViewById(R.id.ck_pingjia_1);
		ping[1]=(CheckBox) this.findViewById(R.id.ck_pingjia_2);
		ping[2]=(CheckBox) this.findViewById(R.id.ck_pingjia_3);
		ping[3]=(CheckBox) this.findViewById(R.id.ck_pingjia_4);
		ping[4]=(CheckBox) this.findViewById(R.id.ck_pingjia_5);

		for (int i = 0;i<5;i++) {
			ping[i].setOnCheckedChangeListener(this);
		}
		tv_pingjia_fabiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAppraisal();

			}
		});

	}

	/*提交评论*/
	private void addAppraisal() {
		// The one score in fen fills all three score fields, so checking 4 boxes sends 4 as
		// goodsscore, servicescore and timescore.
		AbRequestParams params=new AbRequestParams();
		params.put("orderno", orderno);
		params.put("goodsscore", fen);
		params.put("servicescore", fen);
		params.put("timescore", fen);
		params.put("content",et_pengjia.getText().toString());
		Request.Post("http://www.shop.example/index.php/Home/api/addappraisal.html", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json=new JSONObject(content);
					// status is compared as text, so a numeric 1 and the string "1" both mean
					// success.
					if(json.get("status").toString().equals("1")){
						Toast.makeText(Goods_evaluation.this, "评价成功，谢谢！", 5000).show();
						Goods_evaluation.this.finish();
					}else{
						// On any other status the server's message is shown. If the reply has no
						// message field, get throws and the catch below logs it without a toast.
						Toast.makeText(Goods_evaluation.this, json.get("message").toString(), 5000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {

			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// The screen stays open after a failed request, so the same order, score and text
				// can be sent again.
				Toast.makeText(Goods_evaluation.this, "网络连接超时请重试", 5000).show();
			}
		});
	}

	/*评分复选框事件*/
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calling setChecked from inside this method fires it again for each box whose state
		// changes. That is how checking or unchecking one box spreads along the row. Their
		// callbacks set fen too, so fen is set after them, on unchecking to the number of boxes
		// left checked.
		switch (buttonView.getId()) {
		// Lowest box: checking it alone gives 1, and unchecking it clears all later boxes and
		// gives 0.
		case R.id.ck_pingjia_1:
			if (ping[0].isChecked()) {
				fen=1;
			} else {
				for (int i = 1; i<5; i++) {
					ping[i].setChecked(false);
				}
				fen=0;
			}
			break;
		case R.id.ck_pingjia_2:
			if (ping[1].isChecked()) {
				for (int i = 0; i < 1; i++) {
					ping[i].setChecked(true);
				}
				fen=2;
			}
			if (!ping[1].isChecked()) {
				for (int i = 1; i < 5; i++) {
					ping[i].setChecked(false);
				}
				fen=1;
			}
			break;
		case R.id.ck_pingjia_3:
			if (ping[2].isChecked()) {
				for (int i = 0; i < 2; i++) {
					ping[i].setChecked(true);
				}
				fen=3;
			}
			if (!ping[2].isChecked()) {
				for (int i = 2; i < 5; i++) {
					ping[i].setChecked(false);
				}
				fen=2;
			}
			break;
		case R.id.ck_pingjia_4:
			if (ping[3].isChecked()) {
				for (int i = 0; i < 3; i++) {
					ping[i].setChecked(true);
				}
				fen=4;
			}
			if (!ping[3].isChecked()) {
				for (int i = 3; i < 5; i++) {
					ping[i].setChecked(false);
				}
				fen=3;
			}
			break;
		// Box 5 has no later boxes to clear, so unchecking it only lowers the score to 4.
		case R.id.ck_pingjia_5:
			if (ping[4].isChecked()) {
				for (int i = 0; i < 4; i++) {
					ping[i].setChecked(true);
				}
				fen=5;
			}
			if (!ping[4].isChecked()) {
				fen=4;
			}
			break;
		default:
			break;
		}
	}


}
