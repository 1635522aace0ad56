/*
 * Shows a service station passed in by the calling screen, lets the user score it with a row of
 * five check boxes and type a review, then posts both to the server. onCreate binds the views
 * through init, fills them from the intent extras and loads the station image. The check box
 * listener stores the score in fen, which updaterescue reads with the review text when the submit
 * view is tapped. The screen finishes only after the server confirms.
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
 * 服务站评价
 *
 */
public class Evaluation_details extends AbActivity implements CompoundButton.OnCheckedChangeListener{
	private AbTitleBar mAbTitleBar = null;
	/*获取上一个页面的数据*/
	String stationName;
	String id;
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
	 * Score from 0 to 5. Each box callback keeps it equal to the number of checked boxes, e.g.
	 * checking box 3 leaves 3, and 0 means none are checked.
	 */
	int fen=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.pingjia);
		init();
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("服务站评价");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		//获取上一个界面传过来的值
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Every extra read here must be present: toString on a missing one throws a
		// NullPointerException and onCreate fails. The id is kept for the submit request.
		id=extras.getSerializable("key").toString();
		stationName = extras.getSerializable("name").toString();
		pingjia_id.setText("服务站名称："+stationName);
		tv_pingjia_miaoshu.setText(extras.getSerializable("dizhi").toString());
		tv_pingjia_time.setText(extras.getSerializable("time").toString());
		// The url extra is a path appended to the server prefix, and image_empty is passed as the
		// default image for the view.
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
		// ping[k-1] holds box k, and the index ranges in onCheckedChanged rely on this order.
		ping = new CheckBox[5];
		ping[0]=(CheckBox) this.findViewById(R.id.ck_pingjia_1);
		ping[1]=(CheckBox) this.findViewById(R.id.ck_pingjia_2);
		ping[2]=(CheckBox) this.findViewById(R.id.ck_pingjia_3);
		ping[3]=(CheckBox) this.findViewById(R.id.ck_pingjia_4);
		ping[4]=(CheckBox) this.findViewById(R.id.ck_pingjia_5);

		for (int i = 0;i<5;i++) {
			ping[i].setOnCheckedChangeListener(this);
		}
		/*点击发布按钮时事件*/
		tv_pingjia_fabiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updaterescue();
			}
		});

	}

	/*提交评论*/
	private void updaterescue() {
		// Built at tap time, so it carries the current review text and the current fen. The status
		// field is always sent as 2.
		AbRequestParams params=new AbRequestParams();
		params.put("id", id);
		params.put("status", 2);
		params.put("pingjia",et_pengjia.getText().toString());
		params.put("score",fen);
		Request.Post("http://www.shop.example/index.php/Home/api/updaterescue.html", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// status is compared as text, so both a numeric 1 and the string "1" count as
					// success.
					JSONObject json=new JSONObject(content);
					// The screen closes only when the reply's "status" is "1". Other replies say the
					// rating failed and leave it open so the user can resend.
					if(json.get("status").toString().equals("1")){
						Toast.makeText(Evaluation_details.this, "评价成功，谢谢！", 5000).show();
						Evaluation_details.this.finish();
					}else{
						Toast.makeText(Evaluation_details.this, "评价失败，请重试", 5000).show();
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or has no status field, only logs the stack trace:
					// no toast is shown and the screen stays open.
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// After a failed request the screen keeps its entries, so tapping submit again
				// resends the same score and text.
				Toast.makeText(Evaluation_details.this, "网络连接超时，请重试", 5000).show();
			}
		});
	}


	/*评分复选框事件*/
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// setChecked on another box re-enters this method, but only when that box's state actually
		// changes. Unchecking box k therefore cascades until boxes k to 5 are clear, and checking
		// box k also checks every box below it. Their callbacks set fen too, so fen is set after them,
		// on unchecking to the number of boxes left checked.
		switch (buttonView.getId()) {
		// Box 1 is the lowest score, so checking it needs no other box. Unchecking it clears the
		// whole row and sets fen to 0.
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
		// Box 5 has no boxes above it to clear; unchecking it leaves four.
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
