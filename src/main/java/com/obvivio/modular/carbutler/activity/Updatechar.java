/*
 * Lets the user edit one stored car: it loads the car's local row from RemindDao by the cheid
 * passed in the intent, fills the form, and on save posts the form to the server. On success it
 * writes the server's copy back into the same local row and closes. A new car photo can come from
 * the gallery or the camera. Both paths pass through CropImageActivity, and onActivityResult
 * chains the request codes so the cropped image ends up in the file field that cheadd uploads. The
 * id read in xianshi is what update uses to target the row, so xianshi must run before any save.
 */
package com.obvivio.modular.carbutler.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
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
import com.obvivio.demo.Photo;
import com.obvivio.demo.panduannull.PanDanNull;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.carbutler.sql.Remind;
import com.obvivio.modular.carbutler.sql.RemindDao;
import com.obvivio.modular.mine.activity.CropImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车信息编辑界面
 */
public class Updatechar extends AbActivity implements OnClickListener{
	EditText et_addvehicle_pp,et_addvehicle_cphm,et_addvehicle_ys,
	et_addvehicle_fdjh,et_addvehicle_cjh,et_addvehicle_pl,et_addvehicle_lcx;
	ImageView iv_addvehicle_tx;
	TextView tv_addvehicle_sptimex,tv_addvehicle_sjx,tv_addvehicle_nsx,tv_addvehicle_bxx;
	private TextView shijian;
	Date_selection date;
	View view;
	private JSONArray jsonArr;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int GALLERY_REQUEST_CODE = 2;
	private static final int CROP_REQUEST_CODE = 3;
	Bitmap bm = null;
	Bitmap bm1 = null;
	/**
	 * Request codes for the photo flow: a gallery pick (3021) and a camera shot (3023) both lead
	 * to a crop request (3022), whose result sets file.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int CAMERA_CROP_DATA = 3022;
    private static final int CAMERA_WITH_DATA = 3023;//照相
    //裁剪后得到的文件
    private File file = null;
	ImageView image_addvehicle_fanhui;
	String userid;
	Button bt_addvehicle_bc;
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	private AbTitleBar mAbTitleBar = null;
	private View mAvatarView = null;
	// 照相获取图片
	private File PHOTO_DIR = null;
	private String mFileName;
	PopupWindow menuWindow; 
	String url = "";
	/**
	 * The file the camera writes into; doTakePhoto sets it, the camera branch of onActivityResult
	 * reads it, and instance state keeps it across recreation.
	 */
	private File mCurrentPhotoFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.add_vehicle);
		String photoDir = AbFileUtil.getImageDownloadDir(Updatechar.this);
		if (AbStrUtil.isEmpty(photoDir)){
			AbToastUtil.showToast(Updatechar.this, "存储卡不存在");
		}
		else{
			// Without a download directory PHOTO_DIR stays null, and the camera file is then built
			// with no parent directory.
			PHOTO_DIR = new File(photoDir);
		}
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("编辑车辆信息");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER,Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		// The car id arrives as a Serializable under "key" and is kept as its string form; it must
		// be numeric, because onSuccess parses it with Integer.parseInt.
		cheid = getIntent().getExtras().getSerializable("key").toString();
		// init must run before xianshi, since xianshi writes into the views that init looks up.
		init();
		
		RemindDao dao = new RemindDao(Updatechar.this);
		dao.startReadableDatabase();
		// The selection is built by concatenation, so cheid "12" gives "cheid=12"; the first
		// matching row is shown, and an empty result makes list.get(0) throw
		// IndexOutOfBoundsException.
		List<Remind> list = dao.queryList("cheid=" + cheid, null);
		dao.closeDatabase();        //关闭书库
		xianshi(list.get(0));
	}
	/**
	 * 显示
	 */
	int id;
	private void xianshi(Remind remind) {
		//此处设置值
		et_addvehicle_pp.setText(remind.getBrand());
		et_addvehicle_cphm.setText(remind.getPlate());
		tv_addvehicle_sptimex.setText(remind.getTime());
		et_addvehicle_ys.setText(remind.getColour());
		et_addvehicle_fdjh.setText(remind.getEngine());
		et_addvehicle_cjh.setText(remind.getChariotest());
		et_addvehicle_pl.setText(remind.getDisplacement());
		et_addvehicle_lcx.setText(remind.getMileage());
		tv_addvehicle_sjx.setText(remind.getMaintenance());
		tv_addvehicle_nsx.setText(remind.getVerification());
		tv_addvehicle_bxx.setText(remind.getInsurance());
		// A non-empty relative picture path is loaded from the server's base address, with
		// image_empty shown meanwhile. The tag holds that relative path, or "" when the default
		// chartou image is shown.
		if(!remind.getCheURL().equals("")){
			AbImageLoader  mAbImageLoader=AbImageLoader.getInstance(this);
			mAbImageLoader.display(iv_addvehicle_tx, "http://www.carbutler.example/"+remind.getCheURL(), R.drawable.image_empty);
			iv_addvehicle_tx.setTag(remind.getCheURL());
		}else{
			   iv_addvehicle_tx.setImageResource(R.drawable.chartou);
				iv_addvehicle_tx.setTag("");
		}
		
		// Keeps the local row's primary key; update copies it into the Remind built from the
		// server's reply, so the DAO rewrites this same row.
		id = remind.getId();
	}
	/**
	 * 初始化控件
	 */
	private void init() {
		et_addvehicle_pp=(EditText) findViewById(R.id.et_addvehicle_pp);
		et_addvehicle_cphm=(EditText) findViewById(R.id.et_addvehicle_cphm);
		et_addvehicle_ys=(EditText) findViewById(R.id.et_addvehicle_ys);
		et_addvehicle_fdjh=(EditText) findViewById(R.id.et_addvehicle_fdjh);
		et_addvehicle_cjh=(EditText) findViewById(R.id.et_addvehicle_cjh);
		et_addvehicle_pl=(EditText) findViewById(R.id.et_addvehicle_pl);
		et_addvehicle_lcx=(EditText) findViewById(R.id.et_addvehicle_lcx);
		tv_addvehicle_sptimex=(TextView) findViewById(R.id.tv_addvehicle_sptimex);
		tv_addvehicle_sjx=(TextView) findViewById(R.id.tv_addvehicle_sjx);
		tv_addvehicle_nsx=(TextView) findViewById(R.id.tv_addvehicle_nsx);
		tv_addvehicle_bxx=(TextView) findViewById(R.id.tv_addvehicle_bxx);
		iv_addvehicle_tx=(ImageView) findViewById(R.id.iv_addvehicle_tx);
		bt_addvehicle_bc=(Button) findViewById(R.id.bt_addvehicle_bc);
		tv_addvehicle_sptimex.setOnClickListener(this);
		tv_addvehicle_sjx.setOnClickListener(this);
		tv_addvehicle_nsx.setOnClickListener(this);
		tv_addvehicle_bxx.setOnClickListener(this);
		bt_addvehicle_bc.setOnClickListener(this);
		iv_addvehicle_tx.setOnClickListener(this);
		// abApplication comes from AbActivity; userid is read as a static field of MyApplication.
		application = (MyApplication) abApplication;
		userid = MyApplication.userid;
		// One Date_selection serves all four date fields, and onClick hands it the TextView to
		// fill each time.
		date = new Date_selection(Updatechar.this);
	}

	String cheid;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
	        case R.id.iv_addvehicle_tx:
				 // The chooser layout is inflated anew on every tap. Each of its three buttons
				 // first removes the dialog, so the sheet is gone before the gallery or camera
				 // opens.
				 mAvatarView = mInflater.inflate(R.layout.choose_avatar, null);
					Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
					Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
					Button cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);
					// 从相册中去获取
					albumButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							AbDialogUtil.removeDialog(Updatechar.this);
							try{
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
								intent.setType(IMAGE_UNSPECIFIED);
								// The gallery result returns to onActivityResult under
								// PHOTO_PICKED_WITH_DATA; with no app for ACTION_GET_CONTENT, the
								// catch shows a toast instead.
								startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
							}
							catch(ActivityNotFoundException e){
								AbToastUtil.showToast(Updatechar.this, "没有找到照片");
							}
						}
					});
					// 照一张
					camButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							AbDialogUtil.removeDialog(Updatechar.this);
							doPickPhotoAction();
						}
					});
					// 取消按钮
					cancelButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							AbDialogUtil.removeDialog(Updatechar.this);
						}
					});
					// 弹出框
					AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
			        break;
	        case R.id.tv_addvehicle_sptimex:
	        	date.showPopwindow(date.getDataPick(tv_addvehicle_sptimex));
		        break;
	        case R.id.tv_addvehicle_sjx:
	        	date.showPopwindow(date.getDataPick(tv_addvehicle_sjx));
		        break;
	        case R.id.tv_addvehicle_nsx:
	        	date.showPopwindow(date.getDataPick(tv_addvehicle_nsx));
		        break;
	        case R.id.tv_addvehicle_bxx:
	        	date.showPopwindow(date.getDataPick(tv_addvehicle_bxx));
		        break;
	        case R.id.bt_addvehicle_bc:
	        	// Saving only starts the upload; local data changes later, inside the HTTP
	        	// callback.
	        	cheadd();
		        break;
	        default:
		        break;
		        
        }
	}
	/**
	 * 拍照获取图片
	 */
	private void doPickPhotoAction() {
		// 用户没有可用的外存
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// The camera writes to external storage, so no capture starts unless storage is
			// mounted.
			AbToastUtil.showToast(Updatechar.this, "没有可用的存储卡");
		}
		else{
			doTakePhoto();
		}
	}
	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto(){
		try{
			// 启动相机拍照
			mFileName = System.currentTimeMillis() + ".jpg";
			// The file name is the current time in milliseconds plus ".jpg", so each shot gets its
			// own file in PHOTO_DIR.
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,null);
			// EXTRA_OUTPUT makes the camera write the image into mCurrentPhotoFile, so the result
			// intent carries no path and the field must remember it.
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		}
		catch(Exception e){
			AbToastUtil.showToast(Updatechar.this, "未找到系统相机程序");
		}
	}
	/**
	 * 注册相片点击的按钮的相应事件,当按钮点击后,系统执行此方法
	 * requestCode:请求码 resultCode：执行码，注意！这个一定要等于 -1
	 */
	/** Keeps the camera's photo file for the result, when the screen is recreated meanwhile. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key "mCurrentPhotoFile" must match the one read back in onRestoreInstanceState.
		if (mCurrentPhotoFile != null) {
			outState.putString("mCurrentPhotoFile", mCurrentPhotoFile.getPath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the path only when one was saved, so a recreation with no pending shot leaves
		// the field null.
		if (savedInstanceState.getString("mCurrentPhotoFile") != null) {
			mCurrentPhotoFile = new File(savedInstanceState.getString("mCurrentPhotoFile"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		//resultCode：执行码，注意！这个一定要等于 -1.
		if (resultCode == Activity.RESULT_OK){
			// A canceled or failed result from any of the three steps is ignored, leaving file and
			// the shown picture as they were.
			switch (requestCode) {
				case PHOTO_PICKED_WITH_DATA:// 调用Gallery返回的
					Uri originalUri = data.getData();
					//通过Uri，返回文件所在目录
					String currentFilePath = getPath(originalUri) ;
					if(!AbStrUtil.isEmpty(currentFilePath)){
						//获取文件的存储路径,然后启动截取图片程序。
						Intent intent = new Intent(Updatechar.this,CropImageActivity.class);
						// CropImageActivity receives the source path under "PATH", and its result,
						// also keyed "PATH", comes back as CAMERA_CROP_DATA.
						intent.putExtra("PATH",currentFilePath);
						//intent,this.从手机文件夹里获取文件成功，准备启动截取图片程序。
						startActivityForResult(intent, CAMERA_CROP_DATA);
					}
					else{
						AbToastUtil.showToast(Updatechar.this, "未在存储卡中找到这个文件");
					}
					break;
					
				case CAMERA_WITH_DATA://照相获取图片
					//裁剪拍照后图片上传方法
					AbLogUtil.d(Addvehicle.class, "将要进行裁剪的图片的路径是 = " + mCurrentPhotoFile.getPath());
					// The camera result carries no path, so the file chosen in doTakePhoto is
					// cropped; this relies on mCurrentPhotoFile being set or restored.
					String photoPath = mCurrentPhotoFile.getPath();
					Intent cropIntent = new Intent(Updatechar.this,CropImageActivity.class);
					cropIntent.putExtra("PATH",photoPath);
					startActivityForResult(cropIntent, CAMERA_CROP_DATA);
					break;

				case CAMERA_CROP_DATA:
					//处理结果->得到截图后的存储地址
					String path=data.getStringExtra("PATH");
					// file is what cheadd uploads, so only a finished crop changes the photo sent
					// to the server.
					file = new File(path);
					//对图片进行压缩处理 
					Photo photo=new Photo(this,116 ,116);
					//把返回的路径地址和图像显示到iv
					photo.pho(path, iv_addvehicle_tx);
					AbLogUtil.d(Addvehicle.class, "裁剪后得到的图片的路径是 = " + path);
					break;
				default:
					break;
			}
		}
	}
	/**
	 * 通过Uri，返回文件所在目录
	 * @param uri
	 * @return file Path
	 */
	public String getPath(Uri uri) {
			String path=null;
			// Without an authority (a plain file URI), or without a file path in the provider's
			// answer, the picked image is copied into the cache.
			if (!AbStrUtil.isEmpty(uri.getAuthority())){
				// Gallery下的操作
				String[] projection = { MediaStore.Images.Media.DATA };
				//Activity也是一个Context类但是这里要这么调用managedQuery()方法： ((Activity)context).managedQuery()
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				//获取图片所在的目录
				int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA); 
				// getColumnIndex gives -1 when the provider has no DATA column, and moveToFirst is
				// false for an empty cursor. Either way path stays null, so the copy below runs.
				if (column_index != -1 && cursor.moveToFirst()) {
					path = cursor.getString(column_index);
				}
			}
			if (AbStrUtil.isEmpty(path)) {
				path = Photo.copyToCache(this, uri);
			}
			return path;
	}
	/**
	 * 提交修改后的车信息
	 * **/
	private MyApplication application;
	String panduan;
	private void cheadd(){
		// Nothing is sent unless the plate field passes this check.
		if(PanDanNull.editTextISNull(et_addvehicle_cphm)){
			// Every field is sent as the text it shows, so the date fields go as whatever their
			// TextViews display.
			final AbRequestParams params = new AbRequestParams();
			params.put("cheid", cheid);
			params.put("action", "0");
			params.put("brand", et_addvehicle_pp.getText().toString());
			params.put("plate",et_addvehicle_cphm.getText().toString());
			params.put("time",tv_addvehicle_sptimex.getText().toString());
			params.put("colour", et_addvehicle_ys.getText().toString());
			params.put("engine",et_addvehicle_fdjh.getText().toString());
			params.put("chariotest",et_addvehicle_cjh.getText().toString());
			params.put("mileage",et_addvehicle_lcx.getText().toString());
			params.put("maintenance",tv_addvehicle_sjx.getText().toString());
			params.put("verification",tv_addvehicle_nsx.getText().toString());
			params.put("insurance",tv_addvehicle_bxx.getText().toString());
			params.put("displacement",et_addvehicle_pl.getText().toString());
			if (file!=null) {//是否有图片，没有则传空
				params.put("photo", file);
			}               
			else {
				 params.put("photo", "");
			}
			params.put("phone",MyApplication.loginName);
			// Request.Post answers later through this listener, so nothing after the call waits
			// for the server.
			Request.Post("http://www.carbutler.example/index.php/home/Api/butleredit1.html",params,new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						// A body that isn't JSON, or that lacks any key read below, throws
						// JSONException. It is only printed, so the screen stays open with no
						// message.
						JSONObject result=new JSONObject(content);
						 // Only status "1" updates local data; any other status shows the server's
						 // message and the edits stay on the screen.
						 if(result.get("status").toString().equals("1")){//修改成功
							 // Status is compared through toString, so both a numeric 1 and the
							 // string "1" count as success.
							 Remind remind=new Remind();
							 // data must be a JSON object, and the stored Remind is filled from
							 // the server's values, not from the form.
							 JSONObject _json = (JSONObject) result.get("data");
							 remind.setBrand(_json.get("brand").toString());
							 remind.setCheid(Integer.parseInt(cheid));
							 remind.setRealid(_json.get("realid").toString());
							 remind.setUserid(Integer.parseInt(_json.get("userid").toString()));
					           //获取服务器返回的图片路径，没有返回空
							 if(_json.get("photo").toString().equals("")||_json.get("photo")==null){
								 remind.setCheURL("");
							 }else {
								 // The server's photo path replaces the local one, so an edit
								 // without a new picture stores whatever path the reply contains.
								 remind.setCheURL(_json.get("photo").toString());//车图片
							 }
							 if(_json.get("code").toString().equals("")||_json.get("code")==null){
								 remind.setCode("");
							 }else {
								 remind.setCode(_json.get("code").toString());
							 }
							 // When PanDanNull.ObjectISNull returns true, the server value is
							 // stored; otherwise the field is blanked. Each field below follows
							 // the same pattern.
							 if(PanDanNull.ObjectISNull(_json.get("plate").toString())){
								 remind.setPlate(_json.get("plate").toString());//车牌号码
							 }else {
								 remind.setPlate("");
							 }
							 if(PanDanNull.ObjectISNull(_json.get("time").toString())){
								 remind.setTime(_json.get("time").toString());//上牌时间
							 }else {
								 remind.setTime("");
							 }
							 if(PanDanNull.ObjectISNull(_json.get("colour").toString())){
								 remind.setColour(_json.get("colour").toString());//车颜色
							 }else {
								 remind.setColour("");
							 }
							 // Engine, Chariotest and Insurance are read with capitalised keys,
							 // unlike the other fields. JSONObject.get needs the exact spelling,
							 // or the whole update stops in the catch.
							 if(PanDanNull.ObjectISNull(_json.get("Engine").toString())){
								 remind.setEngine(_json.get("Engine").toString());//发动机号
							 }else {
								 remind.setEngine("");
							 }
							 if(PanDanNull.ObjectISNull(_json.get("Chariotest").toString())){
								 remind.setChariotest(_json.get("Chariotest").toString());//车架号
							 }else {
								 remind.setChariotest("");
							 }
							 if(PanDanNull.ObjectISNull(_json.get("displacement").toString())){
								 remind.setDisplacement(_json.get("displacement").toString());//排量
							 }else {
								 remind.setDisplacement("");
							 }
							 if(PanDanNull.ObjectISNull(_json.get("maintenance").toString())){
								 remind.setMaintenance(_json.get("maintenance").toString());//上次保养时间
							 }else {
								 remind.setMaintenance("");
							 }
							 if(PanDanNull.ObjectISNull(_json.get("mileage").toString())){
								 remind.setMileage(_json.get("mileage").toString());//里程数
							 }else {
								 remind.setMileage("");
							 }
							 if(PanDanNull.ObjectISNull(_json.get("Insurance").toString())){
								 remind.setInsurance(_json.get("Insurance").toString());//保险到期时间
							 }else {
								 remind.setInsurance("");
							 }
							 if(PanDanNull.ObjectISNull(_json.get("verification").toString())){
								 remind.setVerification(_json.get("verification").toString());//上次年审时间
							 }else {
								 remind.setVerification("");
							 }
							 if(PanDanNull.ObjectISNull(_json.get("userPhone").toString())){
								 remind.setPhone(_json.get("userPhone").toString());//用户手机号
							 }else {
								 remind.setPhone("");
							 }
				                   // Runs only after every field has been read, since any missing
				                   // key jumps to the catch first.
				                   update(remind);
						 	} else {
						 		// The server's message is shown as it comes, and the form keeps
						 		// the user's edits for another try.
						 		Toast.makeText(Updatechar.this, result.get("message").toString(), 5000).show();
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
					// Every failure shows the same timeout message whatever statusCode or error
					// hold, and nothing local changes.
					Toast.makeText(Updatechar.this, "网络连接超时请重试", 5000).show();

				}
			});
			
		} else {
			Toast.makeText(this, "车牌号码不能为空", 5 * 1000).show();
		}
	}
	public void update(Remind remind) {
			// Opens the DAO just for this write and closes it before the screen finishes.
			RemindDao remindDao = new RemindDao(Updatechar.this);
			remindDao.startReadableDatabase();    //开库
			// The Remind built from the reply has no local key, so the id kept by xianshi is set
			// here to make the update hit the row that was shown.
			remind.setId(id);
			remindDao.update(remind);
			remindDao.closeDatabase();        //关库
			Toast.makeText(Updatechar.this, "修改成功", 5000).show();
			// The screen closes only after the local row has been rewritten.
			finish();
   }
	
}
