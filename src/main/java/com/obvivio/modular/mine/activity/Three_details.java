/*
 * Loads the details of one ordered item, collects a service request for it and submits it to the
 * server. On start it reads the order and goods ids from the intent and fetches the item's name,
 * number, count, part, price and picture into the header views. The user picks a region (which
 * loads that region's service stations), then a station, types a phone number and a description,
 * and adds cropped photos through a grid. On submit, each photo in filelist is uploaded in turn
 * and the server paths are collected in imageUrl; maintain then posts the form with those paths.
 * The grid tap, the chooser dialog and onActivityResult share clickedIndex, camIndex and panduan,
 * which carry the tapped cell across the album, camera and crop screens.
 */
package com.obvivio.modular.mine.activity;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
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
import com.obvivio.customdialog.CityDialog;
import com.obvivio.customdialog.ServiceDialog;
import com.obvivio.demo.DiQU;
import com.obvivio.demo.GridViewForScrollView;
import com.obvivio.demo.Photo;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.BaseAdapter.ImageShowAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Three_details extends DiQU {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell an album
	 * pick, a camera shot and a crop result apart.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Grid position last tapped, read in onActivityResult after the crop returns to place the
	 * photo when an existing cell is being replaced.
	 */
	int clickedIndex;
	Context centext;
	private CityDialog cityDialog;
	private MyApplication application;
	TextView tx_sanbao_biaoti, tv_three_bianhaox, tv_three_numberx,
			tv_three_details_jianhao, tv_three_details_pacex, tv_three_diqux;
	private TextView tv_sanfuwux;
	EditText tv_three_dianhuax;
	ImageView iv_three_details, iv_sanbao_shangchuan;
	Button bt_sanbao_tijiao;
	EditText et_sanbao_yuanyin;
	/**
	 * Photo files aligned with grid positions: index i holds the file shown in cell i, or null for
	 * a cell left empty; uploadFile skips the nulls.
	 */
	List<File> filelist;
	Bitmap bitmap = null;
	/**
	 * Parallel arrays filled by areaservice: fuwu[i] is the station label shown in ServiceDialog
	 * and fuwuid[i] is its id; both are null until a region's list arrives.
	 */
	String[] fuwuid = null;
	String[] fuwu = null;
	String orderid;
	String goodsid;
	/**
	 * Id of the station picked in ServiceDialog, sent as shopid by maintain; reset to null
	 * whenever the region changes.
	 */
	String fuwuidid;
	String url;
	private ServiceDialog servicedialog;
	/** 当前上传图片的路径 */
	private File mCurrentPhotoFile;
	/** 当前上传图片的名称 */
	private String mFileName;
	/** 图片路径列表 */
	private ArrayList<String> mPhotoList = null;
	/** 当前选择的索引 */
	private int selectIndex = 0;
	/** 使用照相机的位置 */
	private int camIndex = 6;
	public Three_details() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filelist = new ArrayList<File>();
		setAbContentView(R.layout.three_details);
		centext = getApplicationContext();
		application = (MyApplication) abApplication;
		init();
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.three_details);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Both extras must be present, since toString is called on whatever getSerializable
		// returns.
		orderid = bundle.getSerializable("orderId").toString();
		goodsid = bundle.getSerializable("goodsid").toString();
		// getthree posts orderid and goodsid, so it runs only after they are read; its reply fills
		// the views bound in init().
		getthree();
		imageUrl=new ArrayList<String>();
		
		  // 图片适配器
		mPhotoList = new ArrayList<String>();
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Grid model: positions 0 to 5 show the upload placeholder and position 6 a second
		// drawable, matching camIndex's starting value; entries are resource ids written as
		// strings.
		for (int i = 0; i < 6; i++) {
			mPhotoList.add(String.valueOf(R.drawable.threeshangchuan));
		}
		mPhotoList.add(String.valueOf(R.drawable.gon_2));
		

		mGridView = (GridViewForScrollView) findViewById(R.id.myGrid);
		mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 116, 116);

		mGridView.setAdapter(mImagePathAdapter);

		// 拍照临时存放目录
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		// Without a download directory PHOTO_DIR stays null, and doTakePhoto then builds the
		// camera file with a null parent.
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}

		Button addBtn = (Button) findViewById(R.id.bt_sanbao_tijiao);

		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 如果是添加按钮点击选择添加为新图片
						selectIndex = position;
						clickedIndex = position;
						// panduan records the case: 0 means the tapped cell is the one at
						// camIndex, so the photo is inserted before it; 1 means the tapped cell is
						// replaced. The two branches otherwise build the same chooser.
						if (selectIndex == camIndex) {
							panduan = 0;
							mAvatarView = mInflater.inflate(
									R.layout.choose_avatar, null);

							Button albumButton = (Button) mAvatarView
									.findViewById(R.id.choose_album);
							Button camButton = (Button) mAvatarView
									.findViewById(R.id.choose_cam);
							Button cancelButton = (Button) mAvatarView
									.findViewById(R.id.choose_cancel);

							albumButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											AbDialogUtil
													.removeDialog(Three_details.this);
											try {
												// 使用最简单粗暴的方式获取到所有资源请求
												Intent intent = new Intent(
														Intent.ACTION_GET_CONTENT,
														null);
												intent.setType("image/*");
												startActivityForResult(intent,
														PHOTO_PICKED_WITH_DATA);
											} catch (ActivityNotFoundException e) {
												AbToastUtil.showToast(
														Three_details.this,
														"没有找到照片");
											}
										}
									});

							camButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											AbDialogUtil
													.removeDialog(Three_details.this);
											doPickPhotoAction();
										}
									});

							cancelButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											AbDialogUtil
													.removeDialog(Three_details.this);
										}
									});
							// The chooser appears at the bottom of the screen, and each of its
							// buttons removes it before acting.
							AbDialogUtil.showDialog(mAvatarView,
									Gravity.BOTTOM);
						} else {
							panduan = 1;
							mAvatarView = mInflater.inflate(
									R.layout.choose_avatar, null);

							Button albumButton = (Button) mAvatarView
									.findViewById(R.id.choose_album);
							Button camButton = (Button) mAvatarView
									.findViewById(R.id.choose_cam);
							Button cancelButton = (Button) mAvatarView
									.findViewById(R.id.choose_cancel);

							albumButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											AbDialogUtil
													.removeDialog(Three_details.this);
											try {
												// 使用最简单粗暴的方式获取到所有资源请求
												Intent intent = new Intent(
														Intent.ACTION_GET_CONTENT,
														null);
												intent.setType("image/*");
												startActivityForResult(intent,
														PHOTO_PICKED_WITH_DATA);
											} catch (ActivityNotFoundException e) {
												AbToastUtil.showToast(
														Three_details.this,
														"没有找到照片");
											}
										}
									});

							camButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											AbDialogUtil
													.removeDialog(Three_details.this);
											doPickPhotoAction();
										}
									});

							cancelButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											AbDialogUtil
													.removeDialog(Three_details.this);
										}
									});
							AbDialogUtil.showDialog(mAvatarView,
									Gravity.BOTTOM);
						}
					}

				});

		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each submission uploads the photos now in the grid afresh.
				uploadIndex = 0;
				imageUrl.clear();
				// With no photo chosen, the form is posted straight away with an empty
				// newFilePath; otherwise maintain runs at the end of the upload chain.
				if (uploadIndex < filelist.size()) {
					uploadFile();
				} else {
					maintain();
				}
			}
		});
	}

	/**
	 * Uploads filelist[uploadIndex] and then, from the success callback, the next entry, so
	 * uploads run one at a time and imageUrl keeps the files' order. Example: filelist [null, A,
	 * null, B] skips index 0 and sends A, then skips 2 and sends B; since 3 is the last index,
	 * maintain runs with imageUrl [urlA, urlB].
	 */
	private void uploadFile() {
		// filelist is indexed by grid cell; a cell without a photo holds null.
		while (filelist.get(uploadIndex) == null) {
			uploadIndex = uploadIndex + 1;
		}
		AbRequestParams params = new AbRequestParams();
		params.put("uploadfile",filelist.get(uploadIndex));
		Request.Post("http://www.shop-server.example/index.php/Home/api/android_upload.html", params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			// On failure nothing else is sent: the chain stops here and maintain is not called.
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				
				try {
					
					JSONObject result = new JSONObject(content);
					
				
					// The reply is a JSON object whose pic field holds the server path of the
					// stored upload.
					imageUrl.add(result.get("pic").toString());
					// uploadIndex still points at the file just sent; if it is not the last entry,
					// the next call steps past it and skips any nulls that follow.
					if (uploadIndex < filelist.size()-1) {
						uploadIndex = uploadIndex + 1;
						uploadFile();
					} else {
						maintain();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 检查存储卡后拍照
	 */
	private void doPickPhotoAction() {

		// 先验证手机是否有sdcard
		String status = Environment.getExternalStorageState();
		// The camera writes straight into PHOTO_DIR, so external storage must be mounted before it
		// is launched.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			AbToastUtil.showToast(this, "没有可用的存储卡");
		}
	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// 启动系统相机拍照
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT makes the camera save the image to mCurrentPhotoFile, so
			// onActivityResult reads the path from that field rather than from the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(this, "未找到系统相机程序");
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
		// Restores the path saved in onSaveInstanceState, so the CAMERA_WITH_DATA case still finds
		// the file after the screen is recreated.
		if (savedInstanceState.getString("mCurrentPhotoFile") != null) {
			mCurrentPhotoFile = new File(savedInstanceState.getString("mCurrentPhotoFile"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving the grid and filelist unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// 如果是直接从相册获取
			case PHOTO_PICKED_WITH_DATA:
				// Both the album and the camera case send a file path under PATH to
				// CropImageActivity; only the crop result, under CAMERA_CROP_DATA, changes the
				// grid and filelist.
				Uri originalUri = data.getData();
				final String currentFilePath = getPath(originalUri);
				// getPath yields null when neither the media query nor the cache copy gives a
				// path, and the user is told the file was not found.
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("PATH", currentFilePath);
					startActivityForResult(intent, CAMERA_CROP_DATA);

				} else {
					AbToastUtil.showToast(this, "未在存储卡中找到这个文件");
				}
				break;
			// 如果是调用相机拍照时

			case CAMERA_WITH_DATA:
				AbLogUtil.d(Three_details.class, "将要进行裁剪的图片的路径是 = "
						+ mCurrentPhotoFile.getPath());
				final String currentFilePath2 = mCurrentPhotoFile.getPath();
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("PATH", currentFilePath2);
				startActivityForResult(intent, CAMERA_CROP_DATA);
				break;

			// 取得裁剪后的图片
			case CAMERA_CROP_DATA:
				String path = data.getStringExtra("PATH");
				AbLogUtil.d(Three_details.class, "裁剪后得到的图片的路径是 = " + path);
				// Insert before the extra cell: with camIndex 6 and seven cells, addItem(6, path)
				// puts the photo at 6 and pushes the extra cell to 7; filelist is padded with
				// nulls to size 6, the file lands at index 6, and camIndex becomes 7 to follow the
				// moved cell.
				if (panduan == 0) {
					mImagePathAdapter
							.addItem(mImagePathAdapter.getCount() - 1, path);
					File file = new File(path);
					while (filelist.size() < camIndex) {
						filelist.add(null);
					}
					filelist.add(file);
					camIndex += 1;
				} else {

					// Replace in place: addItem puts the photo at clickedIndex and the old entry
					// moves to clickedIndex + 1, the position clearItem is then called on.
					// Example: tapping cell 2 when filelist is empty pads it to [null, null, null]
					// and sets index 2 to the file.
					mImagePathAdapter.addItem(clickedIndex, path);
					File file = new File(path);
					while (filelist.size() <= clickedIndex) {
						filelist.add(null);
					}
					filelist.set(clickedIndex, file);
					mImagePathAdapter.clearItem(clickedIndex + 1);
					mImagePathAdapter.notifyDataSetChanged();
				}
				
				break;

			}
		}
	}

	/**
	 * 获取实际路径
	 * */

	public String getPath(Uri uri) {
		String path = null;
		// A uri with an authority, such as a content uri, is looked up in the media store's DATA
		// column.
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {

			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			// Index -1 means there is no cursor or no DATA column; that, or a cursor with no rows,
			// leaves path null.
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index != -1 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		// When the query gives nothing, the result of Photo.copyToCache for the uri is returned
		// instead, which may itself be empty.
		if (AbStrUtil.isEmpty(path)) {
			path = Photo.copyToCache(this, uri);
		}
		return path;
	}
/**
 * Which case the last grid tap chose, read when the crop result arrives; 0 means insert before the
 * camIndex cell and 1 means replace.
 */
int panduan = 0;
private AbTitleBar mAbTitleBar = null;
/** 拍照临时存放目录 */
private File PHOTO_DIR = null;
/** 对话框View */
private View mAvatarView = null;
/** 图片显示类任务 */
private GridViewForScrollView mGridView = null;
/** 适配器 */
private ImageShowAdapter mImagePathAdapter = null;
/**
 * Server paths of the uploaded photos in filelist order; cleared at each submit and joined by
 * maintain.
 */
private List<String>imageUrl;
// 网络访问类
private AbHttpUtil mAbHttpUtil = null;
private DialogFragment mAlertDialog = null;
/**
 * Position in filelist of the upload in progress; reset to 0 at each submit.
 */
private int  uploadIndex=0;
/**
 * Posts the form: the logged-in user id, the ids from the intent, the chosen station id, the typed
 * phone and description, the region text and the uploaded photo paths.
 */
private void maintain() {
	AbRequestParams requestparams = new AbRequestParams();
	requestparams.put("userid", MyApplication.userid);
	requestparams.put("goodsid", goodsid);
	requestparams.put("orderid", orderid);
	requestparams.put("shopid", fuwuidid);
	requestparams.put("phone", tv_three_dianhuax.getText().toString());
	requestparams.put("content", et_sanbao_yuanyin.getText().toString());
	requestparams.put("address", tv_three_diqux.getText().toString());
	
	StringBuffer buffer=new StringBuffer();
	String newFilePath="";
	// Joins imageUrl with '|': [a, b, c] gives a|b|c, a single entry gives just that entry, and an
	// empty list gives an empty string.
	if(imageUrl.size()>0)
	{
		newFilePath=imageUrl.get(0);
	}
	
	
	for (int i=1;i<imageUrl.size();i++)
	{
		newFilePath+="|"+imageUrl.get(i);
	}
	
	
	requestparams.put("newFilePath", newFilePath);
	String serverUrl = "http://www.shop-server.example/index.php/home/Api/maintain.html";
	Request.Post(serverUrl, requestparams, new AbStringHttpResponseListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			try {

				JSONObject result = new JSONObject(content);

				// Status 1 means the request was accepted: a dialog confirms it and its button
				// closes the screen. Any other status shows the reply's msg1 text.
				if (result.get("status").toString().equals("1")) {

					AlertDialog alertDialog = new AlertDialog.Builder(
							Three_details.this).setMessage("三包提交成功！我们会尽快审核的！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											finish();
										}
									}).create();
					alertDialog.show();

				} else {

					Toast.makeText(Three_details.this, result.get("msg1").toString(),
							5000).show();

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
		public void onFailure(int statusCode, String content,
				Throwable error) {
			Toast.makeText(Three_details.this, "网络连接超时请重试", 5000).show();
		}
	});
}

// 获取三包商品信息
private void getthree() {
	AbRequestParams requestparams = new AbRequestParams();
	requestparams.put("orderid", orderid);
	requestparams.put("goodsid", goodsid);
	String serverUrl = "http://www.shop-server.example/index.php/home/api/getthree.html";
	Request.Post(serverUrl, requestparams, new AbStringHttpResponseListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			try {

				JSONObject result = new JSONObject(content);

				if (result.get("status").toString().equals("1")) {
					JSONArray jsonarray = result.getJSONArray("data");
					if(jsonarray.length()>0){
						JSONObject _json = jsonarray.getJSONObject(0);
						tx_sanbao_biaoti.setText(_json.get("goodsName").toString());
						 tv_three_bianhaox.setText(_json.get("goodsSn").toString());
						 // The count is shown with an X prefix, so 2 is displayed as X2.
						 tv_three_numberx.setText("X"+_json.get("goodsNums").toString());
						 tv_three_details_jianhao.setText(_json.get("goodsPart").toString());
						 tv_three_details_pacex.setText(_json.get("goodsPrice").toString());
						 // goodsThums is a path relative to the server, so the host is prefixed;
						 // the loader shows image_empty until the picture arrives.
						 String url="http://www.shop-server.example/"+_json.get("goodsThums").toString();
							AbImageLoader abImageLoader = AbImageLoader.getInstance(Three_details.this);
							abImageLoader.display(iv_three_details, url, R.drawable.image_empty);
						
					}
					
				
				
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
		public void onFailure(int statusCode, String content,
				Throwable error) {
			Toast.makeText(Three_details.this, "网络连接超时请重试", 5000).show();
		}
	});
}

/**
 * Loads the service stations for the chosen province, city and district into fuwu and fuwuid.
 */
private void areaservice(String sheng, String shi, String qu) {
	AbRequestParams requestParams = new AbRequestParams();
	requestParams.put("area1", sheng);
	requestParams.put("area2", shi);
	requestParams.put("area3", qu);
	// The previous region's stations and station choice are cleared first, so until the reply
	// arrives, or if it fails, the station field is blank and tapping it reports that there is no
	// station.
	fuwu = null;
	fuwuid = null;
	fuwuidid = null;
	tv_sanfuwux.setText("");
	Request.Post(
			"http://www.shop-server.example/index.php/Home/api/areaservice.html",
			requestParams, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject result = new JSONObject(content);
						if (result.get("status").toString().equals("1")) {
							JSONArray jsonArr = result.getJSONArray("data");
							// Each element of data gives a label from remark and an id from id,
							// stored at the same index in the two arrays.
							fuwu = new String[jsonArr.length()];
							fuwuid = new String[jsonArr.length()];
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject _json = jsonArr.getJSONObject(i);

								fuwu[i] = _json.get("remark").toString();
								fuwuid[i] = _json.get("id").toString();
							}
						
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {

					Toast.makeText(Three_details.this, "网络连接超时，请重试", Toast.LENGTH_SHORT).show();
				}

			});
}
	/**
	 * Binds the views and wires the two pickers: the region field opens CityDialog and, on
	 * confirm, shows the chosen name and requests that region's stations; the station field opens
	 * ServiceDialog over those stations.
	 */
	private void init() {
		tv_three_dianhuax = (EditText) findViewById(R.id.tv_three_dianhuax);
		tv_sanfuwux = (TextView) findViewById(R.id.tv_sanfuwux);
		iv_three_details = (ImageView) findViewById(R.id.iv_three_details);
		tx_sanbao_biaoti = (TextView) findViewById(R.id.tx_sanbao_biaoti);
		tv_three_bianhaox = (TextView) findViewById(R.id.tv_three_bianhaox);
		tv_three_numberx = (TextView) findViewById(R.id.tv_three_numberx);
		tv_three_details_jianhao = (TextView) findViewById(R.id.tv_three_details_jianhao);
		tv_three_details_pacex = (TextView) findViewById(R.id.tv_three_details_pacex);
		et_sanbao_yuanyin = (EditText) findViewById(R.id.et_sanbao_yuanyin);
		iv_sanbao_shangchuan = (ImageView) findViewById(R.id.iv_sanbao_shangchuan);
		bt_sanbao_tijiao = (Button) findViewById(R.id.bt_sanbao_tijiao);
		tv_three_diqux = (TextView) findViewById(R.id.tv_three_diqux);
		tv_three_diqux.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before the dialog is built so that the province, city, district and zip
				// data passed to init is ready.
				initProvinceDatas();
				cityDialog = new CityDialog(Three_details.this);
				cityDialog.init(mProvinceDatas, mCitisDatasMap, mzipDatasMap,
						mDistrictDatasMap, mapzip, mProvincezipcode);

				// 为取消和确定按钮设置监听事件
				cityDialog
						.setSelectionOnClickListener(new CityDialog.SelectionOnClickListener() {

							@Override
							public void onCanelClick() {
								cityDialog.dismiss();
							}

							@Override
							public void onConfirmClick(String name,
									String province, String city, String qu) {
								tv_three_diqux.setText(name);
								areaservice(province, city, qu);

								cityDialog.dismiss();
							}

						});
				cityDialog.show();
			}

		});
		tv_sanfuwux.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fuwu stays null until areaservice succeeds for a region; a null or empty list
				// means there is no station to choose.
				if (fuwu != null && fuwu.length > 0) {
					servicedialog = new ServiceDialog(Three_details.this);
					servicedialog.init(fuwu, fuwuid);
					// 为取消和确定按钮设置监听事件
					servicedialog
							.setSelectionOnClickListener(new ServiceDialog.SelectionOnClickListener() {
								@Override
								public void onConfirmClick(String name, String id) {
									// The chosen id is kept for maintain's shopid; cancelling
									// leaves the earlier choice in place.
									fuwuidid = id;
									tv_sanfuwux.setText(name);
								}

								@Override
								public void onCanelClick() {

								}
							});
					servicedialog.show();
				} else {
					Toast.makeText(Three_details.this, "该地区没有服务站", 5000).show();
				}
			}
		});
	}
}
