/*
 * Lets the user send a feedback text with an optional picture, taken from the gallery or the
 * camera and then cropped. Tapping the image opens a bottom dialog, and either source ends in
 * CropImageActivity, whose result path is stored in file, shown as a thumbnail and later posted
 * with the text. Request codes tell onActivityResult which step returned: a gallery pick or a
 * camera shot starts the crop, and the crop result ends the chain. mCurrentPhotoFile is saved and
 * restored across recreation so the camera result can still find its output file.
 */
package com.obvivio.modular.mine.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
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
import com.obvivio.modular.mine.activity.CropImageActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends AbFragment {
	/**
	 * The three distinct request codes let onActivityResult route each returning activity to its
	 * step.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private MyApplication application;
	View view;
	EditText et_feedback_wenti;
	Button bt_feedback_fabiao;
	private View mAvatarView = null;
	public Application abApplication=null;
	ImageView iv_feedack;
	Bitmap bitmap=null;
	LayoutInflater mInflater;
	private AbTitleBar mAbTitleBar = null;
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile;
	private String mFileName;
	File file;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.feedback, null, false);
		application=(MyApplication)abApplication;
		// PHOTO_DIR stays null when no image directory is available, and a toast tells the user
		// there is no storage card.
		String photo_dir = AbFileUtil.getImageDownloadDir(getActivity());
		if(AbStrUtil.isEmpty(photo_dir)){
			AbToastUtil.showToast(getActivity(), "存储卡不存在");
		}else{
			PHOTO_DIR =  new File(photo_dir);
		}
		// Kept so the image click handler can inflate the chooser dialog later.
		mInflater=inflater;
		init();
		return view;
	}
	

	private void fadd(){
		AbRequestParams requestparams=new AbRequestParams();
		requestparams.put("ftitle",et_feedback_wenti.getText().toString());
		// file is null until a crop finishes and is reset to null after a successful submit; the
		// text is sent as typed, even when empty.
		requestparams.put("photp",file);
		Request.Post("http://www.shop.example/index.php/home/Api/fadd.html", requestparams,new AbStringHttpResponseListener() {
		
			@Override
			public void onStart() {
			}
		
			
			@Override
			public void onSuccess(int statusCode, String content) {
					try {
						JSONObject result=new JSONObject(content);
						// Only status "1" clears the form; any other status leaves the text and
						// picture in place so the user can send again.
						if(result.get("status").toString().equals("1")){
							Toast.makeText(getActivity(), "反馈成功！", 5000).show();
							et_feedback_wenti.setText("");
							iv_feedack.setImageResource(R.drawable.gon_2);
							file = null;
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
				Toast.makeText(getActivity(), "网络连接超时请重试", 5000).show();
			}
		});
	}
	private void init() {
		et_feedback_wenti=(EditText)view.findViewById(R.id.et_feedback_wenti);
		iv_feedack=(ImageView)view.findViewById(R.id.iv_feedack);
		bt_feedback_fabiao=(Button)view.findViewById(R.id.bt_feedback_fabiao);
		
		bt_feedback_fabiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fadd();//调用反馈接口
			}
		});
		iv_feedack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAvatarView = mInflater.inflate(R.layout.choose_avatar, null);
				Button albumButton=(Button)mAvatarView.findViewById(R.id.choose_album);
				Button camButton=(Button)mAvatarView.findViewById(R.id.choose_cam);
				Button cancelButton=(Button)mAvatarView.findViewById(R.id.choose_cancel);
				//从相册中去获取
				albumButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is removed before launching so it is not still showing when
						// the user returns.
						AbDialogUtil.removeDialog(getActivity());
						try{
							//响应事件得到的跳转到图库的Intent
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
							intent.setType("image/*");
							startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
						}catch(ActivityNotFoundException e){
							AbToastUtil.showToast(getActivity(), "没有找到照片");
						}
					}
				});
				
				//从相机获取
				camButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(getActivity());
						//用户点击了从照相机获取
						doPickPhotoAction();
					}
				});
				
				//取消按钮
				cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//移除dialog
						AbDialogUtil.removeDialog(getActivity());
					}
				});
				
				AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
			}
		});
	}
	
	


	/**
	 * 从相机获取
	 */
	private void doPickPhotoAction() {
		//検測sdcard是否存在
		final String status = Environment.getExternalStorageState();
		// The camera writes its image to a file on external storage, so without mounted storage
		// the action stops here.
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			AbToastUtil.showToast(getActivity(), "没有可用的存储卡");
			return;
		}
		doTakePhoto();
	}
	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto()
	{
		try
		{
			// 用来保存调用照相机后返回的照片
			mFileName = System.currentTimeMillis() + ".jpg";
			// The name is the current time in milliseconds plus .jpg, so each shot gets a new file
			// in PHOTO_DIR.
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT makes the camera write to this file, which is why the CAMERA_WITH_DATA
			// branch reads mCurrentPhotoFile instead of the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		}
		catch (Exception e)
		{
			AbToastUtil.showToast(getActivity(), "未找到系统相机程序");
		}
	}
	/** Keeps the camera's photo file for the result, when the screen is recreated meanwhile. */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString("mCurrentPhotoFile", mCurrentPhotoFile.getPath());
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Both checks are needed: the bundle is null on first creation, and it lacks the key when
		// no photo was in progress.
		if (savedInstanceState != null && savedInstanceState.getString("mCurrentPhotoFile") != null) {
			mCurrentPhotoFile = new File(savedInstanceState.getString("mCurrentPhotoFile"));
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed activities are ignored, so an earlier picture and file stay as they
		// were.
		if (resultCode != Activity.RESULT_OK)  return;  
		switch (requestCode) {
		//当选择从相册获取时调用
		case PHOTO_PICKED_WITH_DATA:
			Uri uri = data.getData();
			// The picker returns a content URI, but the crop screen takes a file path in its PATH
			// extra, so the URI is resolved first.
			String currentFilePath = getPath(uri);
			if(!AbStrUtil.isEmpty(currentFilePath)){
				Intent intent1 = new Intent(getActivity(), CropImageActivity.class);
				intent1.putExtra("PATH",currentFilePath);
				startActivityForResult(intent1, CAMERA_CROP_DATA);
			}else{
				AbToastUtil.showToast(getActivity(), "未在存储卡中找到这个文件");
			}
			
			break;
		case CAMERA_CROP_DATA:
			String path = data.getStringExtra("PATH");
			// The cropped file becomes the upload for the next submit and replaces any earlier
			// choice.
			file=new File(path);
			//将SD中图片显示出来
			Photo photo = new Photo(getActivity(), 116, 116);
			bitmap = photo.pho(path, iv_feedack);
			AbLogUtil.d(FeedBackFragment.class, "裁剪后得到的图片的路径是 = " + path);
			break;
			//当选择从相机获取时调用
		case CAMERA_WITH_DATA:
			AbLogUtil.d(FeedBackFragment.class,"将要进行裁剪的图片的路径是 = " + mCurrentPhotoFile.getPath());
			// The path comes from mCurrentPhotoFile rather than the result intent; after
			// recreation onViewStateRestored has already refilled it from the saved bundle.
			Intent intent2 = new Intent(getActivity(), CropImageActivity.class);
			intent2.putExtra("PATH",mCurrentPhotoFile.getPath());
			startActivityForResult(intent2, CAMERA_CROP_DATA);
			break;
		}
	}
	/**
	 * Resolves a URI to a file path: when it has an authority, MediaStore's DATA column is read
	 * from the first row of a managedQuery, and a null cursor or missing column gives -1 and no
	 * path. If the path is still empty, for instance for a URI without an authority, it falls back
	 * to Photo.copyToCache and returns that result.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if(!AbStrUtil.isEmpty(uri.getAuthority())){
			String[] projection = { MediaStore.Images.Media.DATA };
		 
			Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index != -1 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		if (AbStrUtil.isEmpty(path)) {
			path = Photo.copyToCache(getActivity(), uri);
		}
		return path;
	}
}
