/*
 * Lets the signed-in user view and edit a profile kept in static MyApplication fields, which init
 * copies into the form. The avatar comes from the gallery or the camera and then goes through
 * CropImageActivity. The cropped result is stored in file and shown in headImage. Three cascading
 * wheels pick province, city and district using data and current-selection fields inherited from
 * DiQU. Saving posts the form to one of two endpoints, depending on whether a new avatar file
 * exists. On a status of "1", the saved values are written back into MyApplication.
 */
package com.obvivio.modular.mine.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.MyApplication;
import com.obvivio.demo.Date.Date_selection;
import com.obvivio.demo.DiQU;
import com.obvivio.demo.Photo;
import com.obvivio.demo.panduannull.PanDanNull;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;

import java.io.File;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 我的信息的方法
* */
public class MyInfomationActivity extends DiQU implements OnClickListener,OnWheelChangedListener{
	private AbTitleBar mAbTitleBar = null;// 创建一个顶部栏对象
	private View mAvatarView = null;// 创建一个View对象
	Bitmap bitmap = null;
	/**
	 * Request codes tell the three startActivityForResult calls apart in onActivityResult; both
	 * the gallery pick and the camera shot lead on to a CAMERA_CROP_DATA crop request.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;//调用系统相册获取图片
	private static final int CAMERA_CROP_DATA = 3022;// 裁剪图片
	private static final int CAMERA_WITH_DATA = 3023;//调用系统相机所获取的图片
	/**
	 * Set in onCreate only when the image download directory is non-empty; camera photos are
	 * written into it.
	 */
	private File PHOTO_DIR = null;// 创建一个文件夹的对象
	/**
	 * Target file of the camera intent; it is read back in onActivityResult and kept across
	 * recreation by onSaveInstanceState.
	 */
	private File mCurrentPhotoFile = null;// 创建一个文件的对象
	private String mFileName;// 文件的jpg
	private Context ctx;
	TextView et_my_xiangxi_banben,tv_my_addressx;
	EditText et_my_xiangxi_address,et_my_email,et_my_name;
	TextView et_my_xiangxi_jifen;
	TextView tv_my_phonenumber;
	TextView tv_my_shengrix;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	RelativeLayout rl_my_address;
	RelativeLayout my_shengri_rl;
	LinearLayout ll_my_address;
	Button bt_modify_preservation;
	RelativeLayout re_xiangce;
	ImageView image_my_jiantou,headImage;
	String ds,dq,dsh,url;
	String qu,sheng,shi;
	private MyApplication application;
	Date_selection date;
	/**
	 * Cropped avatar file; a non-null value makes the save button use the upload endpoint.
	 */
	private File file = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up its views.
		setAbContentView(R.layout.information_main);
		ctx = this;
		date = new Date_selection(this);
		application = (MyApplication)abApplication;
		String photo_dir = AbFileUtil.getImageDownloadDir(this);// 文件路径
		// Without a download directory only a toast is shown and PHOTO_DIR stays null.
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.information);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		init();// 初始化控件和数据
	}
	private void init(){
		PanDanNull  pdn = new PanDanNull();
		headImage	= (ImageView) findViewById(R.id.headImage);
		image_my_jiantou= (ImageView) findViewById(R.id.image_my_jiantou);
		et_my_name	= (EditText) findViewById(R.id.et_my_name);
		tv_my_shengrix= (TextView) findViewById(R.id.tv_my_shengrix);
		et_my_email= (EditText) findViewById(R.id.et_my_email);
		tv_my_phonenumber 	 = (TextView) findViewById(R.id.tv_my_phonenumber);
		tv_my_addressx	 	 = (TextView) findViewById(R.id.tv_my_addressx);
		et_my_xiangxi_address= (EditText) findViewById(R.id.et_my_xiangxi_address);
		et_my_xiangxi_jifen	 = (TextView) findViewById(R.id.et_my_xiangxi_jifen);
		bt_modify_preservation	 = (Button) findViewById(R.id.bt_modify_preservation);
		my_shengri_rl	 = (RelativeLayout) findViewById(R.id.my_shengri_rl);
		rl_my_address	 = (RelativeLayout) findViewById(R.id.rl_my_address);
		ll_my_address    = (LinearLayout) findViewById(R.id.ll_my_address);
		mViewProvince 	 = (WheelView) findViewById(R.id.id_province);
		mViewCity 		 = (WheelView) findViewById(R.id.id_city);
		re_xiangce 		 = (RelativeLayout) findViewById(R.id.re_xiangce);
		mViewDistrict 	 = (WheelView) findViewById(R.id.id_district);
		et_my_xiangxi_banben    = (TextView) findViewById(R.id.et_my_xiangxi_banben);
		// Shows the app's versionName; if the package lookup fails, the exception is only logged
		// and the field keeps its layout text.
		try {//获取版本号
			PackageInfo pInfo = ctx.getPackageManager()
					.getPackageInfo(ctx.getApplicationContext().getPackageName(), 0);
			et_my_xiangxi_banben
					.setText(new StringBuilder().append(pInfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// All three wheels report to onChanged, which drives the province → city → district
		// cascade.
		mViewProvince.addChangingListener(this);// 添加change事件
		mViewCity.addChangingListener(this);// 添加change事件
		re_xiangce.setOnClickListener(this);
		mViewDistrict.addChangingListener(this);// 添加change事件
		my_shengri_rl.setOnClickListener(this);
		rl_my_address.setOnClickListener(this);
		bt_modify_preservation.setOnClickListener(this);
		// Stored values can hold the literal text "null", which is skipped so the field is not
		// filled with that word.
		if( pdn.StringISNull(MyApplication.username)){//判断是否为空
			if(!MyApplication.username.equals("null")){
				et_my_name.setText(MyApplication.username);}
		}
		if( pdn.StringISNull(MyApplication.birthday)){
			if(!MyApplication.birthday.equals("null")){
				tv_my_shengrix.setText(MyApplication.birthday);}
		}
		if( pdn.StringISNull(MyApplication.useremall)){
			if(!MyApplication.useremall.equals("null")){
				et_my_email.setText(MyApplication.useremall);}
		}
		if( pdn.StringISNull(MyApplication.loginName)){
			if(!MyApplication.loginName.equals("null")){
				tv_my_phonenumber.setText(MyApplication.loginName);}
		}
		if( pdn.StringISNull(MyApplication.areaId1)){
			ds=MyApplication.areaId1;
		}
		if( pdn.StringISNull(MyApplication.areaId2)){
			dsh=MyApplication.areaId2;
		}
		if( pdn.StringISNull(MyApplication.areaId3)){
			dq=MyApplication.areaId3;
			
		}
		// Unlike the name, birthday, email and phone, the address and points are shown without the
		// "null" text check.
		if( pdn.StringISNull(MyApplication.consadss))
			et_my_xiangxi_address.setText(MyApplication.consadss);
		if( pdn.StringISNull(MyApplication.jifen)){
			et_my_xiangxi_jifen.setText(MyApplication.jifen);
		}
		// The stored photo is a server-relative path appended to the base URL, with the kaishi
		// drawable as the placeholder.
		if( pdn.StringISNull(MyApplication.photo)){
			AbImageLoader abImageLoader = AbImageLoader.getInstance(MyInfomationActivity.this);
			abImageLoader.display(headImage,"http://www.app-server.example/"+MyApplication.photo,R.drawable.kaishi);
		}
		// All three area ids must pass the check, but only areaId1 is compared with "null".
		// Province data is loaded so that mapbianma can turn each code into a name. The current
		// code fields are seeded from the saved ids, so a save without touching the wheels sends
		// them back unchanged.
		if(pdn.StringISNull(MyApplication.areaId1) && pdn.StringISNull(MyApplication.areaId2) && pdn.StringISNull(MyApplication.areaId3)){
			if(!MyApplication.areaId1.equals("null")){
				initProvinceDatas();// 添加省数据
				mCurrentProvicezipe=MyApplication.areaId1;
				mCurrentCityzipe  = MyApplication.areaId2;
				mCurrentZipCode   = MyApplication.areaId3;
				tv_my_addressx.setText(mapbianma.get(mCurrentProvicezipe)+mapbianma.get(mCurrentCityzipe)+mapbianma.get(mCurrentZipCode));}
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches clicks from the avatar row, address row, birthday row and save button.
		switch (v.getId()) {
		case R.id.re_xiangce://头像
			// The chooser layout is inflated on each click; each of its three buttons first
			// removes the dialog.
			mAvatarView = mInflater.inflate(R.layout.choose_avatar, null);
			Button albumButton = (Button) mAvatarView
					.findViewById(R.id.choose_album);// 选择相册
			Button camButton = (Button) mAvatarView
					.findViewById(R.id.choose_cam);// 选择相机
			Button cancelButton = (Button) mAvatarView
					.findViewById(R.id.choose_cancel);

			// 从相册中去获取
			albumButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(MyInfomationActivity.this);
					try {
						// 使用intent调用系统提供的相册功能，使用startActivityForResult是来获取用户选择的图片返回
						Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT,
								null);
						getAlbum.setType("image/*");
						startActivityForResult(getAlbum, PHOTO_PICKED_WITH_DATA);
					} catch (ActivityNotFoundException e) {
						AbToastUtil.showToast(MyInfomationActivity.this, "没有找到照片");
					}
				}
			});

			// 用户点击了从照相机获取
			camButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(MyInfomationActivity.this);
					// The camera path first checks that external storage is mounted.
					doPickPhotoAction();
				}
			});

			// 取消按钮
			cancelButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(MyInfomationActivity.this);
				}
			});

			AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);

			break;
		case R.id.rl_my_address:
			// Toggles the wheel panel. Each opening rebuilds the wheels and, through updateCities
			// and updateAreas, overwrites the current codes and address text with the wheel
			// positions.
			if (ll_my_address.getVisibility() == View.VISIBLE) {
				ll_my_address.setVisibility(View.GONE);
			} else {
				setUpData(); // 设置地址数据
				ll_my_address.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.my_shengri_rl:
			// The birthday TextView is handed to the date picker; save later reads its text.
			date.showPopwindow(date.getDataPick(tv_my_shengrix));
			break;
		case R.id.bt_modify_preservation://保存按钮
			// With no cropped file, the existing photo string is resent; otherwise the file is
			// uploaded.
			if(file == null){
				
				an_registinfor();
			}else{
				registinfor();}
			
			break;
		default:
			break;
		}
	}
	/**
	* 安卓保存返回的信息的方法
	* */
	private void an_registinfor() {
		AbRequestParams params = new AbRequestParams();
		params.put("userId", MyApplication.userid);
		// Sends the stored photo path back unchanged.
		params.put("photo", MyApplication.photo);
		params.put("nickname", et_my_name.getText().toString());
		params.put("email", et_my_email.getText().toString());
		params.put("birthday", tv_my_shengrix.getText().toString());
		params.put("phone", tv_my_phonenumber.getText().toString());
		params.put("address",et_my_xiangxi_address.getText().toString());
		// Area codes come from the current-selection fields, set either by init from the saved ids
		// or by the wheels.
		params.put("areaid1", mCurrentProvicezipe);
		params.put("areaid2", mCurrentCityzipe);
		params.put("areaid3", mCurrentZipCode);
		
		Request.Post("http://www.app-server.example/index.php/Home/api/an_registinfor.html", params, new AbStringHttpResponseListener(){

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// Only a "status" equal to "1" (number or string, via toString) updates state
					// and shows a toast. Other statuses do nothing visible. Bad JSON or a missing
					// key throws JSONException, which is only logged.
					JSONObject object = new JSONObject(content);
					if(object.get("status").toString().equals("1")){
						// Copies the saved form into MyApplication so later screens, and the next
						// init of this one, see it; phone and photo are left as they were.
						MyApplication.username = et_my_name.getText().toString();
						MyApplication.useremall =et_my_email.getText().toString();
						MyApplication.areaId1 = mCurrentProvicezipe;
						MyApplication.areaId2 =mCurrentCityzipe;
						MyApplication.areaId3  = mCurrentZipCode;
						MyApplication.birthday = tv_my_shengrix.getText().toString();
						MyApplication.consadss = et_my_xiangxi_address.getText().toString();
						
						Toast.makeText(MyInfomationActivity.this, "保存成功", 5000).show();
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Every failure, whatever its cause, shows the same timeout message.
				Toast.makeText(MyInfomationActivity.this, "网络连接超时", 5000).show();
			}
			
		});
		
	}
	/**
	 * 保存返回的信息
	*/
	private void registinfor() {
		AbRequestParams params = new AbRequestParams();
		params.put("userId", MyApplication.userid);
		// The cropped File object itself is put here, not the path string used by an_registinfor.
		params.put("photo", file);
		params.put("nickname", et_my_name.getText().toString());
		params.put("email", et_my_email.getText().toString());
		params.put("birthday", tv_my_shengrix.getText().toString());
		params.put("phone", tv_my_phonenumber.getText().toString());
		params.put("address",et_my_xiangxi_address.getText().toString());
		params.put("areaid1", mCurrentProvicezipe);
		params.put("areaid2", mCurrentCityzipe);
		params.put("areaid3", mCurrentZipCode);
		
		Request.Post("http://www.app-server.example/index.php/Home/api/registinfor.html", params, new AbStringHttpResponseListener(){
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject object = new JSONObject(content);
					
					if(object.get("status").toString().equals("1")){
						MyApplication.username = et_my_name.getText().toString();
						MyApplication.useremall =et_my_email.getText().toString();
						MyApplication.areaId1 = mCurrentProvicezipe;
						MyApplication.areaId2 =mCurrentCityzipe;
						MyApplication.areaId3  = mCurrentZipCode;
						MyApplication.birthday = tv_my_shengrix.getText().toString();
						MyApplication.consadss = et_my_xiangxi_address.getText().toString();
						// The server's returned "path" replaces the photo path. If "path" is
						// missing, the other fields are already updated when the JSONException
						// skips the toast.
						MyApplication.photo = object.get("path").toString();
						Toast.makeText(MyInfomationActivity.this, "保存成功", 5000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(MyInfomationActivity.this, "网络连接超时", 5000).show();
			}
			
			});
		
	}
	/**
	 * 判断sd卡是否安装的方法
	*/
	private void doPickPhotoAction() {
		// The camera is launched only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			doTakePhoto();// 用户点击了从照相机获取
		} else {
			AbToastUtil.showToast(MyInfomationActivity.this, "没有可用的存储卡");
		}

	}
	protected void doTakePhoto() {
		try {
			// The name comes from the current millisecond count, so two calls in the same
			// millisecond would get the same file.
			mFileName = System.currentTimeMillis() + ".jpg";//以当前时间为图片命名
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);//启动系统相机
			// With EXTRA_OUTPUT the camera writes to mCurrentPhotoFile, which is why the
			// CAMERA_WITH_DATA case reads that field and not the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(MyInfomationActivity.this, "未找到系统相机程序");
		}
	}
	/** Keeps the camera's photo file for the result, when the screen is recreated meanwhile. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString("mCurrentPhotoFile", mCurrentPhotoFile.getPath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the camera target so the CAMERA_WITH_DATA result can still find the photo after
		// recreation.
		if (savedInstanceState.getString("mCurrentPhotoFile") != null) {
			mCurrentPhotoFile = new File(savedInstanceState.getString("mCurrentPhotoFile"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
        Intent data) {
			// Cancelled or failed results are ignored for all three request codes.
			if (resultCode != RESULT_OK)
			return;
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: {
				Uri originalUri = data.getData();
				// The crop screen takes a file path, so the gallery URI is resolved first.
				String currentFilePath = getPath(originalUri);
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					Intent intent = new Intent(MyInfomationActivity.this,
							CropImageActivity.class);
					intent.putExtra("PATH", currentFilePath);
					startActivityForResult(intent, CAMERA_CROP_DATA);//裁剪选择的图片
				} else {
					AbToastUtil.showToast(MyInfomationActivity.this, "未在存储卡中找到这个文件");
				}
				break;
			}
			case CAMERA_WITH_DATA: {
				AbLogUtil.d(Three_details.class, "将要进行裁剪的图片的路径是 = "
						+ mCurrentPhotoFile.getPath());
				// Relies on mCurrentPhotoFile having been set in doTakePhoto or restored in
				// onRestoreInstanceState.
				String currentFilePath = mCurrentPhotoFile.getPath();
				Intent intent = new Intent(MyInfomationActivity.this,
						CropImageActivity.class);
				intent.putExtra("PATH", currentFilePath);
				startActivityForResult(intent, CAMERA_CROP_DATA);
				break;
			}
			case CAMERA_CROP_DATA:
				// The crop screen returns its output path in "PATH". Setting file switches the
				// next save to registinfor. The image is then scaled to 116×116 into headImage.
				String path = data.getStringExtra("PATH");
				url=path;
				file = new File(path);
				Photo photo = new Photo(MyInfomationActivity.this,116, 116);
				bitmap = photo.pho(path, headImage);
				AbLogUtil.d(MyInfomationActivity.class, "裁剪后得到的图片的路径是 = " + path);
				break;
			}
	}


	/**
	 * 得到图片的位置
	 */
	public String getPath(Uri uri) {
		String path = null;
		// Only URIs with an authority are queried for the MediaStore DATA column. A null cursor, a
		// missing column (-1) or an empty result leaves path null.
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.managedQuery(uri, projection, null, null, null);
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index != -1 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		if (AbStrUtil.isEmpty(path)) {
			// Falls back to copying the URI content into the cache and using that copy's path.
			path = Photo.copyToCache(this, uri);
		}
		return path;
	}

	/**
	 * 设置地址数据
	 */
	private void setUpData() {		
		// Province data is reloaded each time the panel opens.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));	
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// updateCities ends by calling updateAreas itself, so the district wheel and address text
		// are rebuilt here too.
		updateCities();
		updateAreas();
	}
	
	/** 
	 * 
	 * 更新地区 
	 */  
	private void updateAreas() {  
		// The city index reads both the name array and the zip array of the current province, so
		// the two must line up entry for entry.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent]; 
		mCurrentCityzipe = mzipDatasMap.get(mCurrentProviceName)[pCurrent]; 
		String[] areas = mDistrictDatasMap.get(mCurrentCityName); 
		String[] areaszip = mapzip.get(mCurrentCityName);
		
		// With no districts, a single blank entry with a blank code keeps index 0 valid, and
		// mCurrentZipCode becomes "".
		if (areas == null || areas.length == 0) {
			areas = new String[] { "" };
			areaszip = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0]; 
		mCurrentZipCode = areaszip[0]; 
		// Joins the three names with no separator; for example, province "A", city "B" and a blank
		// district give "AB".
		tv_my_addressx.setText(mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
	}  

	/** 
	 * 根据当前的省，更新城市WheelView的信息 
	 */  
	private void updateCities() {
		// The province index reads the code and the name from arrays that line up position for
		// position.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProvicezipe =mProvincezipcode[pCurrent];
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);

		// A province with no city list gets one blank entry so the wheel still has an item.
		if (cities == null) {
			cities = new String[] { "" };
		} 
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Resets the city to the first entry, then cascades down to the districts.
		mViewCity.setCurrentItem(0); 
		updateAreas(); 
	}  


	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds cities and districts, a city change rebuilds districts, and a
		// district change only updates the name and code.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// newValue indexes the district name array and the district code array of the current
			// city together.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mapzip.get(mCurrentCityName)[newValue]; 
			tv_my_addressx.setText( mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
		}
	}
}
