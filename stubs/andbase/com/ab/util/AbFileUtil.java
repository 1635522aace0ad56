// Stand-in for AndBase's AbFileUtil: the app's download directories on external storage, and a picture
// file decoded to about the asked size.
package com.ab.util;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

public class AbFileUtil {

	public static String getImageDownloadDir(Context context) {
		return dir(context, "image");
	}

	public static String getDbDownloadDir(Context context) {
		return dir(context, "db");
	}

	private static String dir(Context context, String name) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			return null;
		}
		File dir = new File(base, name);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}

	/** type: 1 scales the picture to fit within the asked width and height; other types keep its size. */
	public static Bitmap getBitmapFromSD(File file, int type, int desiredWidth, int desiredHeight) {
		if (file == null || !file.isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int sample = 1;
		if (type == 1 && desiredWidth > 0 && desiredHeight > 0) {
			while (opts.outWidth / (sample * 2) >= desiredWidth && opts.outHeight / (sample * 2) >= desiredHeight) {
				sample *= 2;
			}
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bitmap == null || type != 1 || desiredWidth <= 0 || desiredHeight <= 0) {
			return bitmap;
		}
		float scale = Math.min((float) desiredWidth / bitmap.getWidth(), (float) desiredHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}
}
