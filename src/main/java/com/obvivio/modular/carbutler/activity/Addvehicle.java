/*
 * Shows a form for adding a vehicle, or for viewing an existing one when the "jeguo" extra is "1".
 * In view mode the vehicle is fetched by its id, the fields are filled and then locked. Otherwise
 * the user types the fields, picks four dates in popups and can pick a photo from the album or
 * camera; both go through a crop screen before the cropped file is kept. Saving posts the form to
 * the server. A status "1" reply is copied into a Remind, inserted into the local database, and
 * the screen closes. The cropped file and photoUrl choose the endpoint and how the photo is sent.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.ImageLoadUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Addvehicle extends AbActivity implements View.OnClickListener {

	EditText et_addvehicle_pp, et_addvehicle_cphm, et_addvehicle_ys,
			et_addvehicle_fdjh, et_addvehicle_cjh, et_addvehicle_lcx,
			et_addvehicle_pl;
	TextView tv_addvehicle_sptimex, tv_addvehicle_sjx, tv_addvehicle_nsx,
			tv_addvehicle_bxx;
	ImageView iv_addvehicle_tx,image_addvehicle_fanhui;
	Button bt_addvehicle_bc;
	PopupWindow menuWindow;

	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	Bitmap bm = null;
	Bitmap bm1 = null;

	View view;

	/**
	 * Mode flag read from the "jeguo" extra: "1" means an existing vehicle is shown locked, and
	 * the save button sets it to "0".
	 */
	String panduan;

	/**
	 * Vehicle id read from the "key" extra and sent with the fetch and edit requests.
	 */
	String cheid;
	/**
	 * Copied from MyApplication.userid in init and sent as the uid parameter.
	 */
	String userid;
	private MyApplication application;

	private AbTitleBar mAbTitleBar = null;

	/**
	 * Builds the layout and title bar, reads both extras and binds the views, and only in view
	 * mode starts the fetch. init must run before butlerchaby because the reply callback writes
	 * into the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.add_vehicle);

		/* 初始化图片保存路径 */
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		// Without an image directory, PHOTO_DIR stays null, and a later camera photo's File is
		// then built from the bare file name alone.
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}

		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("添加车辆信息");

		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);

		Bundle bundle = getIntent().getExtras();
		// Both extras are required: a missing bundle or key makes the toString call throw a
		// NullPointerException.
		panduan = bundle.getSerializable("jeguo").toString();
		cheid = bundle.getSerializable("key").toString();

		init();
		if (panduan.equals("1")) {
			// 请求获取数据
			butlerchaby();
		}
	}

	/**
	 * Posts cheid and, on a status "1" reply, fills every form field from the "data" object and
	 * then locks them through guanbi. Any other status leaves the form empty and editable.
	 */
	private void butlerchaby() {
		AbRequestParams params = new AbRequestParams();
		params.put("cheid", cheid);
		Request.Post("http://www.carbutler.example/index.php/Home/api/butlerchaby.html", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String status = jsonObject.get("status")
									.toString();
							if (status.equals("1")) {

								Remind remind = new Remind();
								JSONObject json = (JSONObject) jsonObject
										.get("data");

								et_addvehicle_pp.setText(json.get("brand")
										.toString());
								// A non-empty photo path is loaded relative to the server root and
								// also stored as the view's tag. An empty one leaves the image
								// view unchanged.
								if (!json.get("photo").toString().equals("")) {
									ImageLoadUtils util=new ImageLoadUtils(Addvehicle.this);
									util.display(iv_addvehicle_tx, "http://www.carbutler.example/" + json.get("photo").toString());

									iv_addvehicle_tx.setTag(json.get("photo").toString());
								} else {

									remind.setCheURL("");
								}

								et_addvehicle_cphm.setText(json.get("plate")
										.toString());
								tv_addvehicle_sptimex.setText(json.get("time")
										.toString());
								et_addvehicle_ys.setText(json.get("colour")
										.toString());
								et_addvehicle_fdjh.setText(json
										.get("Engine").toString());
								et_addvehicle_cjh.setText(json.get("Chariotest")
										.toString());
								et_addvehicle_pl.setText(json.get(
										"displacement").toString());
								et_addvehicle_lcx.setText(json.get(
										"mileage").toString());

								tv_addvehicle_sjx.setText(json.get("maintenance")
										.toString());
								tv_addvehicle_nsx.setText(json.get(
										"verification").toString());
								tv_addvehicle_bxx.setText(json.get("Insurance")
										.toString());
								guanbi();
							}

						} catch (JSONException e) {
							// A malformed reply or a missing key only logs the trace, and fields
							// filled before the failing key keep their values.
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
					public void onFailure(int statusCode, String content,
							Throwable error) {
						Toast.makeText(Addvehicle.this, "网络连接超时请重试",
								5 * 1000).show();
					}
				});
	}

	/**
	 * Binds the views and registers this activity as click listener for the four date fields, the
	 * save button and the photo. It also creates the date helper that onClick needs.
	 */
	private void init() {
		et_addvehicle_pp = (EditText) findViewById(R.id.et_addvehicle_pp);//品牌
		et_addvehicle_cphm = (EditText) findViewById(R.id.et_addvehicle_cphm);//车牌号码
		et_addvehicle_ys = (EditText) findViewById(R.id.et_addvehicle_ys);//颜色
		et_addvehicle_fdjh = (EditText) findViewById(R.id.et_addvehicle_fdjh);//发动机号
		et_addvehicle_cjh = (EditText) findViewById(R.id.et_addvehicle_cjh);//车架号
		et_addvehicle_lcx = (EditText) findViewById(R.id.et_addvehicle_lcx);//里程碑
		et_addvehicle_pl = (EditText) findViewById(R.id.et_addvehicle_pl);//排量

		tv_addvehicle_sptimex = (TextView) findViewById(R.id.tv_addvehicle_sptimex);//上牌时间
		tv_addvehicle_sjx = (TextView) findViewById(R.id.tv_addvehicle_sjx);//上次保养年
		tv_addvehicle_nsx = (TextView) findViewById(R.id.tv_addvehicle_nsx);//下次年检
		tv_addvehicle_bxx = (TextView) findViewById(R.id.tv_addvehicle_bxx);//保险

		iv_addvehicle_tx = (ImageView) findViewById(R.id.iv_addvehicle_tx);//车头像
		bt_addvehicle_bc = (Button) findViewById(R.id.bt_addvehicle_bc);//保存按钮

		tv_addvehicle_sptimex.setOnClickListener(this);
		tv_addvehicle_sjx.setOnClickListener(this); // 上次保养年
		tv_addvehicle_nsx.setOnClickListener(this); // 年审

		tv_addvehicle_bxx.setOnClickListener(this); // 保险

		bt_addvehicle_bc.setOnClickListener(this); // 添加车辆保存数据

		iv_addvehicle_tx.setOnClickListener(this); // 车头像

		application = (MyApplication) abApplication;
		userid = MyApplication.userid;
		date = new Date_selection(this);
	}

	// 编辑查看数据网络回来直接关闭编辑功能
	private void guanbi() {
		// Disables 12 views: the seven text inputs, the four date fields and the photo. The save
		// button stays active, and in view mode it then sends the edit request.
		et_addvehicle_pp.setEnabled(false);
		et_addvehicle_cphm.setEnabled(false);
		et_addvehicle_ys.setEnabled(false);
		et_addvehicle_fdjh.setEnabled(false);
		et_addvehicle_cjh.setEnabled(false);
		et_addvehicle_pl.setEnabled(false);
		et_addvehicle_lcx.setEnabled(false);
		tv_addvehicle_sptimex.setEnabled(false);
		tv_addvehicle_sjx.setEnabled(false);
		tv_addvehicle_nsx.setEnabled(false);
		tv_addvehicle_bxx.setEnabled(false);
		iv_addvehicle_tx.setEnabled(false);
	}

	/**
	 * Created in init. Each date field passes itself to getDataPick before the popup is shown.
	 */
	Date_selection date;

	/**
	 * Dispatches by view id. The photo opens a bottom sheet with album, camera and cancel choices,
	 * each date field opens the picker for itself, and the save button chooses edit or add from
	 * panduan.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addvehicle_tx:
			mAvatarView = mInflater.inflate(R.layout.choose_avatar, null);
			Button choose_album = (Button) mAvatarView
					.findViewById(R.id.choose_album);
			Button choose_cam = (Button) mAvatarView
					.findViewById(R.id.choose_cam);
			Button choose_cancel = (Button) mAvatarView
					.findViewById(R.id.choose_cancel);

			choose_album.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each choice first dismisses the sheet, so it is gone before the next screen
					// opens.
					AbDialogUtil.removeDialog(Addvehicle.this);
					try {
						//选择照片
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
						intent.setType(IMAGE_UNSPECIFIED);
						startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					} catch (ActivityNotFoundException e) {
						AbToastUtil.showToast(Addvehicle.this, "没有找到照片");
					}
				}
			});

			choose_cam.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(Addvehicle.this);
					doPickPhotoAction();
				}
			});

			choose_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(Addvehicle.this);
				}
			});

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

			// In view mode the first press switches panduan to "0" and sends the edit request. Any
			// later press on this screen goes through cheadd instead.
			if (panduan.equals("1")) {
				panduan = "0";
				butleredit();
			} else {
				cheadd();
			}

			break;
		}
	}

	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int GALLERY_REQUEST_CODE = 2;
	private static final int CROP_REQUEST_CODE = 3;
	/**
	 * Request codes for onActivityResult. Both the album and the camera lead into the crop screen,
	 * whose result returns under CAMERA_CROP_DATA.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int CAMERA_CROP_DATA = 3022;
	/**
	 * The camera result case reads the path from this field rather than from the returned Intent,
	 * so it must be set before launch or restored after recreation.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片

	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Cropped photo file. When it is non-null, cheadd uses the upload endpoint and sends the file
	 * itself.
	 */
	private File file = null;

	// 自定义头像
	private View mAvatarView = null;

	// 拍照获取相片
	private void doPickPhotoAction() {
		// The camera is launched only when external storage is mounted; otherwise only a toast
		// appears.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			AbToastUtil.showToast(Addvehicle.this,"没有可用的存储卡");
		}
	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// The name comes from the current milliseconds, so photos taken in different
			// milliseconds get different names.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);// 给新照的照片文件命名
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT makes the camera write the full image into mCurrentPhotoFile instead of
			// returning a thumbnail in the result Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(Addvehicle.this, "未找到系统相机程序");
		}
	}

	private String mFileName;

	private File PHOTO_DIR = null;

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
		// The field is replaced only when a path was saved; otherwise it keeps its current value.
		if (savedInstanceState.getString("mCurrentPhotoFile") != null) {
			mCurrentPhotoFile = new File(savedInstanceState.getString("mCurrentPhotoFile"));
		}
	}

	/**
	 * Only RESULT_OK is handled, so a cancelled picker, camera or crop leaves the photo unchanged.
	 * Album and camera results both pass a file path to CropImageActivity under "PATH". The crop
	 * result's "PATH" becomes file and the shown image.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			// 如果是直接从相册获取
			case PHOTO_PICKED_WITH_DATA: {
				Uri originalUri = data.getData();

				// Resolves the Uri to a file path. An empty result means nothing can be cropped,
				// so only a toast is shown.
				String currentFilePath = getPath(originalUri);
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					// 裁剪图片
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("PATH", currentFilePath);
					startActivityForResult(intent, CAMERA_CROP_DATA);
				} else {
					AbToastUtil.showToast(Addvehicle.this, "未在存储卡中找到这个文件");
				}
				break;
			}
			// 如果是调用相机拍照时
			case CAMERA_WITH_DATA: {
				// Relies on mCurrentPhotoFile, which was set in doTakePhoto or restored from saved
				// state.
				AbLogUtil.d(Addvehicle.class, "将要进行裁剪的图片的路径是 = "
						+ mCurrentPhotoFile.getPath());

				// 裁剪照片
				String currentFilePath = mCurrentPhotoFile.getPath();
				// 裁剪图片
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("PATH", currentFilePath);
				startActivityForResult(intent, CAMERA_CROP_DATA);
				break;
			}
			// 如果是裁剪图片后
			case CAMERA_CROP_DATA: {
				String filename = data.getStringExtra("PATH");
				// Keeping the cropped file here makes the next add request upload it.
				file = new File(filename);

				// Photo receives 116 by 116 as its size arguments and shows the cropped file in
				// the avatar view.
				Photo photo = new Photo(Addvehicle.this, 116, 116);
				photo.pho(filename, iv_addvehicle_tx);
				
				AbLogUtil.d(Addvehicle.class, "裁剪后得到的图片的路径是 = "
						+ filename);
				
				break;
			}
			}
			
		}
	}
	
	

	@SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
		String path = null;
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			// -1 stands for both a null cursor and a missing column, so one check covers both
			// cases.
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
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
	 * Server photo path taken from an edit reply. cheadd sends it as the photo parameter when no
	 * new file was cropped; until then it is empty.
	 */
	String photoUrl="" ;
	
	

	/**
	 * Sends only uid, action "2" and cheid. A status "1" reply is mapped into a Remind as in
	 * cheadd, keeps its photo in photoUrl and is stored by tianjia, which closes the screen. Any
	 * other status shows the server's message.
	 */
	private void butleredit() {
		AbRequestParams params = new AbRequestParams();
		params.put("uid", userid);
		params.put("action", "2");

		params.put("cheid", cheid);

		Request.Post("http://www.carbutler.example/index.php/home/Api/an_butleredit1.html", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String status = jsonObject.get("status")
									.toString();
							if (status.equals("1")) {

								Remind remind = new Remind();

								JSONObject json = (JSONObject) jsonObject
										.get("data");

								remind.setBrand(json.get("brand").toString());
								// A non-numeric cheId or userid throws NumberFormatException,
								// which is not caught by the JSONException handler.
								remind.setCheid(Integer.parseInt(json
										.get("cheId").toString()));
								remind.setRealid(json.get("realid")
										.toString());
								remind.setUserid(Integer.parseInt(json.get(
										"userid").toString()));
								if (!(json.get("photo").toString().equals("") && json
										.get("photo") == null)) {
									remind.setCheURL(json.get("photo")
											.toString());
									photoUrl=json.get("photo").toString();
								} else {

									remind.setCheURL("");
								}

								if (!(json.get("code").toString().equals("") && json
										.get("code") == null)) {
									remind.setCode(json.get("code").toString());
								} else {

									remind.setCode("");
								}

								remind.setPlate(json.get("plate").toString());
								remind.setTime(json.get("time").toString());
								remind.setColour(json.get("colour").toString());
								remind.setEngine(json.get("Engine").toString());
								remind.setChariotest(json.get("Chariotest")
										.toString());
								remind.setDisplacement(json.get("displacement")
										.toString());
								remind.setMaintenance(json.get("maintenance")
										.toString());
								remind.setMileage(json.get("mileage")
										.toString());
								remind.setInsurance(json.get("Insurance")
										.toString());
								remind.setVerification(json.get("verification")
										.toString());
								remind.setPhone(json.get("userPhone").toString());

								tianjia(remind);

							} else {
								Toast.makeText(Addvehicle.this, jsonObject.get("message").toString(),
										5 * 1000).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						Toast.makeText(Addvehicle.this, "网络连接超时请重试",
								5 * 1000).show();
					}

				});
	}

	/**
	 * 添加
	 */
	private void cheadd() {
		// A false result from editTextISNull is treated as an empty plate and stops the request
		// with a toast.
		if (!PanDanNull.editTextISNull(et_addvehicle_cphm)) {
			Toast.makeText(this, "车牌号码不能为空", 5 * 1000).show();
		} else {
			// Form values are sent as typed. The keys sent here are lower case, while the reply's
			// Engine, Chariotest and Insurance keys are capitalized.
			AbRequestParams params = new AbRequestParams();
			params.put("uid", userid);
			params.put("action", "1");
			params.put("brand", et_addvehicle_pp.getText().toString());
			params.put("plate", et_addvehicle_cphm.getText().toString());
			params.put("time", tv_addvehicle_sptimex.getText().toString());
			params.put("colour", et_addvehicle_ys.getText().toString());
			params.put("engine", et_addvehicle_fdjh.getText().toString());
			params.put("chariotest", et_addvehicle_cjh.getText().toString());
			params.put("mileage", et_addvehicle_lcx.getText().toString());
			params.put("maintenance", tv_addvehicle_sjx.getText().toString());
			params.put("verification", tv_addvehicle_nsx.getText().toString());
			params.put("insurance", tv_addvehicle_bxx.getText().toString());
			params.put("displacement", et_addvehicle_pl.getText().toString());
			
			String url = "";
			// With a cropped file, the photo goes as an upload to one endpoint. Otherwise the
			// other endpoint receives photoUrl, which is empty unless an edit reply set it.
			if (file != null) {
				url = "http://www.carbutler.example/index.php/home/Api/butleredit1.html";
				params.put("photo", file);
			} else {
				url = "http://www.carbutler.example/index.php/home/Api/an_butleredit1.html";
				params.put("photo", photoUrl);
			}
			// The phone number comes from the logged-in name on MyApplication, not from a form
			// field.
			params.put("phone", MyApplication.loginName);
			Request.Post(url, params, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String status = jsonObject.get("status").toString();
						// A status "1" reply is turned into a Remind with the same field mapping
						// as in butleredit; any other status shows the server's message.
						if (status.equals("1")) {

							Remind remind = new Remind();

							JSONObject json = (JSONObject) jsonObject
									.get("data");

							remind.setBrand(json.get("brand").toString());
							remind.setCheid(Integer.parseInt(json.get("cheId")
									.toString()));
							remind.setRealid(json.get("realid").toString());
							remind.setUserid(Integer.parseInt(json.get("userid")
									.toString()));
							if (!(json.get("photo").toString().equals("") && json
									.get("photo") == null)) {
								remind.setCheURL(json.get("photo").toString());
							} else {

								remind.setCheURL("");
							}

							if (!(json.get("code").toString().equals("") && json
									.get("code") == null)) {
								remind.setCode(json.get("code").toString());
							} else {

								remind.setCode("");
							}

							remind.setPlate(json.get("plate").toString());
							remind.setTime(json.get("time").toString());
							remind.setColour(json.get("colour").toString());
							remind.setEngine(json.get("Engine").toString());
							remind.setChariotest(json.get("Chariotest")
									.toString());
							remind.setDisplacement(json.get("displacement")
									.toString());
							remind.setMaintenance(json.get("maintenance")
									.toString());
							remind.setMileage(json.get("mileage").toString());
							remind.setInsurance(json.get("Insurance")
									.toString());
							remind.setVerification(json.get("verification")
									.toString());
							remind.setPhone(json.get("userPhone").toString());

							tianjia(remind);
						} else {
							Toast.makeText(Addvehicle.this, jsonObject.get("message").toString(),
									5 * 1000).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					Toast.makeText(Addvehicle.this, "网络连接超时请重试", 5 * 1000)
							.show();
				}
			});
		}

	}

	/**
	 * Opens the local database, inserts the Remind, closes it, then shows a toast and finishes, so
	 * every successful save ends this screen.
	 */
	public void tianjia(Remind remind) {
		RemindDao remindDao = new RemindDao(this);
		remindDao.startReadableDatabase();
		remindDao.insert(remind);
		// Closing here releases the handle opened above before the activity finishes.
		remindDao.closeDatabase();
		Toast.makeText(Addvehicle.this, "添加成功", 5 * 1000).show();
		finish();
		
	}
	
	
}
