/*
 * Decodes the picture named by the "PATH" extra at a reduced size and shows it. The rotate buttons
 * swap the held bitmap for a turned copy. OK cuts the centred square of whatever is held at that
 * moment, shrinks it to at most 800 pixels a side, writes it as a JPEG and returns that file's
 * path under "PATH" with RESULT_OK. Cancel, or a picture that can't be read, ends with
 * RESULT_CANCELED.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.obvivio.kaishipeople.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "PATH" extra to a square (after turning it left or right as the user
 * likes), saves it as a new file and answers that file's path under "PATH".
 */
public class CropImageActivity extends AbActivity implements View.OnClickListener {
	/** The longest side a picture is decoded to, and the side of the saved square at most. */
	private static final int MAX_SIDE = 800;
	private ImageView crop_image;
	/**
	 * Holds the picture as currently turned. Rotate replaces it and save crops it, so save always
	 * sees the latest rotation.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.crop_image);
		getTitleBar().setTitleText("裁剪图片");
		getTitleBar().setLogo(R.drawable.button_selector_back);
		getTitleBar().setTitleBarBackground(R.drawable.nav);
		getTitleBar().setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		getTitleBar().setTitleBarHeight(100);
		crop_image = (ImageView) findViewById(R.id.crop_image);
		findViewById(R.id.rotateLeft).setOnClickListener(this);
		findViewById(R.id.rotateRight).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		findViewById(R.id.okBtn).setOnClickListener(this);
		bitmap = decode(getIntent().getStringExtra("PATH"));
		if (bitmap == null) {
			AbToastUtil.showToast(this, "图片读取失败");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		crop_image.setImageBitmap(bitmap);
	}

	private static Bitmap decode(String path) {
		if (AbStrUtil.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Doubles the sample size while the next halving would still keep the longest side at 800
		// or more. Example: a 4000 px side gives 2 (2000), then 4 (1000), and stops before 8
		// (500), so the picture decodes about 1000 px long. If the bounds pass fails, both sizes
		// are -1, the loop never runs and the full decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotateLeft:
			rotate(-90);
			break;
		case R.id.rotateRight:
			rotate(90);
			break;
		case R.id.cancelBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.okBtn:
			String path = save();
			if (path == null) {
				AbToastUtil.showToast(this, "图片保存失败");
			} else {
				setResult(RESULT_OK, new Intent().putExtra("PATH", path));
				finish();
			}
			break;
		}
	}

	private void rotate(int degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// Filtering smooths the turned pixels, and for plus or minus 90 degrees the width and
		// height swap.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		crop_image.setImageBitmap(bitmap);
	}

	/** Cuts the centred square out of the picture and writes it as a JPEG; null when that fails. */
	private String save() {
		// Example: a 1000×600 picture gives side 600 and a cut starting at x 200, y 0.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				side, side);
		// This only shrinks: a 600 px square is kept as is, while a 1000 px one is scaled to 800.
		if (side > MAX_SIDE) {
			square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
		}
		String dir = AbFileUtil.getImageDownloadDir(this);
		// Falls back to the app's cache directory when no download directory is given. The
		// millisecond timestamp puts each crop in a new file.
		File file = new File(AbStrUtil.isEmpty(dir) ? getCacheDir().getPath() : dir, "crop_"
				+ System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getPath();
		} catch (IOException e) {
			// Returning null makes the OK handler show a toast and keep the screen open.
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
