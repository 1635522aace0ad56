/*
 * Lets the user answer a knowledge-base question with text and an optional photo, then posts them
 * to the server. Tapping the image opens a bottom dialog to pick a picture from the gallery or
 * take one with the camera. Either result goes to CropImageActivity, and the cropped path comes
 * back as the upload file and a preview. onActivityResult links these steps by request code, and
 * the saved-state methods keep the camera file path if the screen is recreated. Submitting sends
 * the user id, question id, photo and text; a status of 1 shows a thanks dialog that closes the
 * screen.
 */
package com.obvivio.modular.mine.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.obvivio.app.MyApplication;
import com.obvivio.demo.Photo;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

// 解答问题

public class KnowldgeDetailAnswer extends AbActivity {
	EditText et_knowldge_huida;
	Button bt_Submit;
	/* 请求码 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * The three request codes are distinct so onActivityResult can tell gallery, camera and crop
	 * results apart.
	 */
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Set before the camera starts and read when its result comes back.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	/**
	 * The cropped image sent as "photo"; it stays null until a crop finishes.
	 */
	private File file;
	private String mFileName;
	ImageView image_knowldge_kuang;
	Bitmap bitmap = null;
	Context centext;
	private MyApplication application;
	String url, wenid;
	private View mAvatarView = null;
	private AbTitleBar mAbTitleBar = null;
	/**
	 * Stays null when the image download directory comes back empty, a case onCreate reports with
	 * a toast.
	 */
	private File PHOTO_DIR = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.knowldge_detail_huida);
		centext = getApplicationContext();
		application = (MyApplication) abApplication;
		initView();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// wenid is the question id sent as "ans" on submit, and the caller has to provide it as
		// "key".
		wenid = (String) bundle.getSerializable("key");

		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		mAbTitleBar = getTitleBar();

		mAbTitleBar.setTitleText(R.string.detailanswer);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
	}

	/**
	 * 查找控件
	 */
	private void initView() {
		image_knowldge_kuang = (ImageView) findViewById(R.id.image_knowldge_kuang);
		et_knowldge_huida = (EditText) findViewById(R.id.et_knowldge_huida);
		bt_Submit = (Button) findViewById(R.id.bt_Submit);
		image_knowldge_kuang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog view is inflated again on every tap, so its listeners are bound to
				// new buttons each time.
				mAvatarView = mInflater.inflate(R.layout.choose_avatar, null);
				Button albumButton = (Button) mAvatarView
						.findViewById(R.id.choose_album);
				Button camButton = (Button) mAvatarView
						.findViewById(R.id.choose_cam);
				Button cancelButton = (Button) mAvatarView
						.findViewById(R.id.choose_cancel);

				albumButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every choice closes the dialog before starting the next activity.
						AbDialogUtil.removeDialog(KnowldgeDetailAnswer.this);
						try {
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT, null);
							intent.setType("image/*");
							startActivityForResult(intent,
									PHOTO_PICKED_WITH_DATA);
						} catch (ActivityNotFoundException e) {
							AbToastUtil.showToast(KnowldgeDetailAnswer.this,
									"没有找到照片");
						}
					}
				});

				camButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(KnowldgeDetailAnswer.this);
						doPickPhotoAction();
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(KnowldgeDetailAnswer.this);
					}
				});
				AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
			}
		});

		bt_Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailAnswer();
			}
		});
	}

	private void doPickPhotoAction() {
		// 判断存储卡是否可以用，可用进行存储

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			doTakePhoto();

		} else {
			AbToastUtil.showToast(KnowldgeDetailAnswer.this, "没有可用的存储卡");
		}

	}

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		try {
			// A name from the current milliseconds gives each shot its own file, for example
			// 12345.jpg.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT makes the camera write the full image to that file, so the result
			// branch reads the file rather than the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			// Any exception while starting the camera shows this toast, not only a missing camera
			// app.
			AbToastUtil.showToast(KnowldgeDetailAnswer.this, "未找到系统相机程序");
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
		// The path is restored only if it was saved, so a screen recreated before any photo keeps
		// the field null.
		if (savedInstanceState.getString("mCurrentPhotoFile") != null) {
			mCurrentPhotoFile = new File(savedInstanceState.getString("mCurrentPhotoFile"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled pick, shot or crop returns here and leaves any earlier photo and file as
		// they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		String currentFilePath;
		switch (requestCode) {
		// 如果是直接从相册获取
		case PHOTO_PICKED_WITH_DATA:
			Uri uri = data.getData();
			// If no path can be resolved, a toast is shown instead of opening the cropper.
			currentFilePath = getPath(uri);
			if (!AbStrUtil.isEmpty(currentFilePath)) {
				Intent intent1 = new Intent(KnowldgeDetailAnswer.this,
						CropImageActivity.class);
				intent1.putExtra("PATH", currentFilePath);
				startActivityForResult(intent1, CAMERA_CROP_DATA);
			} else {
				AbToastUtil
						.showToast(KnowldgeDetailAnswer.this, "未在存储卡中找到这个文件");
			}
			break;
		// 如果是调用相机拍照时
		case CAMERA_WITH_DATA:
			AbLogUtil
					.d(Three_details.class, "将要进行裁剪的图片的路径是 = "
							+ mCurrentPhotoFile.getPath());
			// Uses the file chosen in doTakePhoto, or the one onRestoreInstanceState brought back
			// if the activity was recreated meanwhile.
			currentFilePath = mCurrentPhotoFile.getPath();
			Intent intent2 = new Intent(KnowldgeDetailAnswer.this,
					CropImageActivity.class);
			intent2.putExtra("PATH", currentFilePath);
			startActivityForResult(intent2, CAMERA_CROP_DATA);
			break;
		// 裁剪后返回
		case CAMERA_CROP_DATA:
			// The cropper returns its output under "PATH", which becomes both the upload file and
			// a 116 by 116 preview.
			String path = data.getStringExtra("PATH");
			url = path;
			file = new File(path);
			Photo photo = new Photo(KnowldgeDetailAnswer.this, 116, 116);
			bitmap = photo.pho(path, image_knowldge_kuang);
			AbLogUtil.d(Three_details.class, "裁剪后得到的图片的路径是 = " + path);
			break;
		}
	}

	/**
	 * @param uri获得路经
	 * @return
	 */
	public String getPath(Uri uri) {
		String path = null;
		// Only URIs with an authority are looked up in MediaStore for their DATA column; a URI
		// without one goes straight to the fallback below.
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			// -1 covers both a null cursor and a missing DATA column, and both lead to the
			// fallback.
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index != -1 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		if (AbStrUtil.isEmpty(path)) {
			// If no path was found, the result of Photo.copyToCache for the URI is returned
			// instead.
			path = Photo.copyToCache(this, uri);
		}
		return path;
	}

	/**
	 * 解答问题
	 */
	private void detailAnswer() {
		// Fields sent: userid from MyApplication, ans as the question id, photo as the cropped
		// file (null if none was chosen), and ans2 as the typed text.
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("userid", MyApplication.userid);
		abRequestParams.put("ans", wenid);
		abRequestParams.put("photo", file);
		abRequestParams.put("ans2", et_knowldge_huida.getText().toString());
		Request.Post("http://www.rescue-portal.example/"
				+ "index.php/Home/api/add.html", abRequestParams,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						JSONObject result;
						try {
							result = new JSONObject(content);
							// toString() lets both a numeric 1 and the string "1" pass. Any other
							// status shows nothing, and a missing key throws into the catch.
							if (result.get("status").toString().equals("1")) {
								CustomDialog.Builder builder = new CustomDialog.Builder(
										KnowldgeDetailAnswer.this);
								builder.setMessage("非常感谢您的解答");
								builder.setTitle("提示");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// finish() runs only after the user confirms, so the
												// thanks message stays up until it is dismissed.
												finish();
											}
										});
								builder.create().show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Every failure shows this same message, whatever its cause.
						Toast.makeText(KnowldgeDetailAnswer.this,
								"网络连接超时请重试", 5000).show();
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onStart() {

					}

				});
	}
}
