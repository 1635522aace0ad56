/*
 * Shows one service station's details. onCreate wires the views, reads the station id and distance
 * from the extras, sets up the banner, and binds an empty tag list to GroundXiangQingBaseAdpater,
 * while groundbanner posts the id to getservice. The reply's data object fills the remark, address
 * and score texts, the five star icons, the banner images, the tag rows and the phone numbers.
 * Those numbers are kept in phone for the bottom dialog that the phone icon opens, where tapping
 * one opens the dialer. Tapping the rating area opens Service_evaluation for the same id.
 */
package com.obvivio.groundservice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.view.sliding.AbSlidingPlayView;
import com.obvivio.groundservice.adapter.GroundPhoneBaseAdapter;
import com.obvivio.groundservice.adapter.GroundXiangQingBaseAdpater;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**地盘服务项目详情
 * @className GroundXiangQing    
 *          
 */
public class GroundXiangQing extends  AbActivity implements View.OnClickListener {
	ListView lv_ground_xiangqing;
	ImageView ground_phone;
	ImageView image_ground_back;
	/**
	 * Tag rows: the list is handed to the adapter in onCreate, and groundbanner later appends one
	 * map per tag and then calls notifyDataSetChanged.
	 */
	List<Map<String, Object>> list;
	TextView tv_ground_xiang,ground_content,ground_pingfen,ground_number,ground_km,ground_pingjia_num;
	GroundXiangQingBaseAdpater groundbase;
	Context context;
	private String id;
	 /**
	  * Five score icons at indexes 0 to 4; both star loops in groundbanner rely on exactly this
	  * length.
	  */
	 ImageView[] stars;
	RelativeLayout rl_ground_pingjia;
	AbSlidingPlayView mSlidingPlayView = null;	
	/**
	 * Numbers from the reply's userphone array, read by the dialog list and its click handler;
	 * null until such a reply arrives.
	 */
	String[] phone ;
	String[] fuwu;
	ImageView[] bannerImages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ground_xiangqing);
		initView();
		Bundle bundle = getIntent().getExtras(); 
		// The station id, sent with getservice and passed on to Service_evaluation under the same
		// key.
		id=(String) bundle.getSerializable("key");
		// This looks up mSlidingPlayView; groundbanner's reply adds its images to that view and
		// starts playback.
		initBanner();
		groundbanner();
		ground_km.setText(bundle.getSerializable("juli").toString());
		list = new ArrayList<Map<String, Object>>();
		
		groundbase = new GroundXiangQingBaseAdpater(getApplicationContext(), list);
		
		lv_ground_xiangqing.setAdapter(groundbase);

		
		
		
	}
	private void initBanner() {
		mSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.mAbSlidingPlayView);
		//设置导航标示的资源ID
		mSlidingPlayView.setNavPageResources(R.drawable.icon_point_pre, R.drawable.icon_point);
		//设置导航的位置
		mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER);		
	}
	//初始化控件 
	private void initView() {
		ground_phone = (ImageView) findViewById(R.id.ground_phone);
		image_ground_back = (ImageView) findViewById(R.id.image_ground_back);
		ground_phone.setOnClickListener(this);
		image_ground_back.setOnClickListener(this);
		
		lv_ground_xiangqing = (ListView) findViewById(R.id.lv_ground_xiangqing);
		tv_ground_xiang = (TextView) findViewById(R.id.tv_ground_xiang);
		ground_content =  (TextView) findViewById(R.id.ground_content);
		ground_pingfen =  (TextView) findViewById(R.id.ground_pingfen);
		
		ground_number =  (TextView) findViewById(R.id.ground_number);
		ground_km =  (TextView) findViewById(R.id.ground_km);
		 stars =new ImageView[5];
			stars[0] = (ImageView) findViewById(R.id.image_ground_xingxing);
			stars[1] = (ImageView) findViewById(R.id.image_ground_xingxing1);
			stars[2] = (ImageView) findViewById(R.id.image_ground_xingxing2);
			stars[3] = (ImageView) findViewById(R.id.image_ground_xingxing3);
			stars[4] = (ImageView) findViewById(R.id.image_ground_xingxing4);	
			rl_ground_pingjia = (RelativeLayout) findViewById(R.id.rl_ground_pingjia);
			rl_ground_pingjia.setOnClickListener(this);
	}
	/**
	 * Hides all five stars so the reply's two loops decide which come back and with which image.
	 */
	private void hideStars (){
		for(int i=0 ;i<=4;i++){	
			stars[i].setVisibility(View.GONE);
			}	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_ground_back:
			finish();
			break;
		case R.id.ground_phone:
			showAlertDialog();
			break;
	// Opens the rating history for this station, passing id under key, which Service_evaluation
	// reads in its onCreate.
	case	R.id.rl_ground_pingjia:
		Intent intent = new Intent(	this,Service_evaluation.class);
		Bundle mBundle = new Bundle();  
		mBundle.putSerializable("key", id);
		intent.putExtras(mBundle);
		startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void showAlertDialog() {
		// This local list shadows the field; it only feeds the phone adapter and is rebuilt each
		// time the dialog opens.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// The dialog is shown first, then its window is moved to the bottom and given the
		// ground_dialog layout.
		alertDialog.show();
		 Window win = alertDialog.getWindow();
		 WindowManager.LayoutParams lp  =  win.getAttributes();
		 win.setGravity( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		 win.setAttributes(lp);
		 win.setContentView(R.layout.ground_dialog);
	
	
		ListView lv_ground_phone = (ListView) win.findViewById(R.id.lv_ground_phone);
		if(phone!=null){	
		for(int i =0 ;i<phone.length;i++){
			 Map<String,Object> map = new HashMap<String,Object>();
			 map.put("phone_ground_it", phone[i]);
			 list.add(map);	
		}
		GroundPhoneBaseAdapter myBaseAdapter = new GroundPhoneBaseAdapter(getApplicationContext(), list);
		lv_ground_phone.setAdapter(myBaseAdapter);
		
		}		
		lv_ground_phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes phone in the same order the rows were built; ACTION_DIAL fills
				// in the dialer without placing the call.
				String number = phone[position];
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + number));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		// 点击取消按钮
		 Button phone_cancel = (Button) win.findViewById(R.id.phone_cancel);
		phone_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}
	public void groundbanner() {
	 AbRequestParams abRequestParams = new AbRequestParams();
	 abRequestParams.put("id", id);
	 // Start, finish and failure do nothing here, so a failed request leaves the page as laid out;
	 // everything below comes from the reply's data object.
	 Request.Post("http://www.server.example/index.php/home/api/getservice.html", abRequestParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {	
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				
				
			}
			@Override
			public void onSuccess(int statusCode, String content) {
			try {
					JSONObject result = new JSONObject(content);
					JSONObject _json = (JSONObject) result.get("data");
					tv_ground_xiang.setText(_json.get("remark").toString());
					ground_content.setText(_json.get("userAddress").toString());
					ground_pingfen.setText(_json.get("star").toString());
				// An empty "star" leaves lastLit at -1: no lit stars, and the grey loop starts at index
				// 0. A decimal score lights the rounded number of stars, at most five.
				int lastLit=-1	;
				if(!_json.get("star").toString().equals("")){
				  // Example: 3.6 rounds to 4, so lastLit is 3, stars 0–3 keep their layout image
				  // and star 4 turns grey; 7 gives min(7,5)−1 = 4, so all five stay lit.
				  lastLit= Math.min(Math.round(Float.parseFloat(_json.get("star").toString())), 5)-1;
				}
					hideStars();
				for (int i = 0; i <= lastLit; i++) {
					stars[i].setVisibility(View.VISIBLE);
				}
				//将没有获得的星星置灰色
				for(int i =lastLit+1;i<5;i++){	
					stars[i].setVisibility(View.VISIBLE);
					stars[i].setImageResource(R.drawable.tin_8);
					}
					// userPhoto2 holds paths relative to the server root; each one gets a new
					// ImageView, loaded with image_empty as placeholder and added to the banner.
					JSONArray photos = (JSONArray) _json.get("userPhoto2");  
					bannerImages = new ImageView[photos.length()];  
					for(int i=0;i<photos.length();i++){   
						bannerImages[i] = new ImageView(GroundXiangQing.this); 
						//获取网络图片
            			AbImageLoader abImageLoader = AbImageLoader.getInstance(GroundXiangQing.this);
            			abImageLoader.display(bannerImages[i],"http://www.server.example/"+photos.get(i).toString(),R.drawable.image_empty);                		                		
					mSlidingPlayView.addView(bannerImages[i]);	
					}
					
					// Playback starts once, after every banner page has been added.
					mSlidingPlayView.startPlay();
					
				    JSONArray tags = (JSONArray) _json.get("tags");
				    fuwu = new String[tags.length()];
				    // Each tag becomes one row pairing the repair icon with the tag text; rows are
				    // appended to whatever list already holds.
				    for (int i = 0; i < tags.length(); i++) {
				    	fuwu[i]=  tags.get(i).toString();
				    	Map<String, Object> map = new HashMap<String, Object>();
						map.put("ground_repair", R.drawable.ground_repair);
						map.put("ground_install_service", fuwu[i]);
						list.add(map);
					}
					groundbase.notifyDataSetChanged();
					JSONArray    phones=null;
				// A missing or null "userphone" means the station has no phone.
				if(!_json.isNull("userphone")){
					phones = (JSONArray) _json.get("userphone");
				    phone = new String[phones.length()];
				    for (int i = 0; i < phones.length(); i++) {
				    	phone[i]=  phones.get(i).toString();
						// The label shows the first number; the others are reachable only through
						// the dialog.
						ground_number.setText(phones.get(0).toString());
					}
				}
				else{
					ground_number.setText("暂无电话");
					ground_phone.setEnabled(false);
				}
				
				// Repeats the no-phone handling for the case where phones was never assigned.
				if(phones==null){
					ground_number.setText("暂无电话");
					ground_phone.setEnabled(false);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
