// Stand-in for AndBase's AbImageLoader: downloads a picture over HTTP on a background thread, keeps it in
// AbImageBaseCache and shows it in the ImageView (placeholder while loading and on failure).
package com.ab.image;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ab.cache.image.AbImageBaseCache;

public class AbImageLoader {

	private static AbImageLoader instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(2);
	private final Handler main = new Handler(Looper.getMainLooper());

	private AbImageLoader(Context context) {
	}

	public static synchronized AbImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AbImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public void display(ImageView iv, String url, int placeholderRes) {
		iv.setImageResource(placeholderRes);
		load(iv, url, -1, -1, placeholderRes);
	}

	/** width, height: the size to decode to at least; -1 for no limit. */
	public void display(ImageView iv, String url, int width, int height) {
		load(iv, url, width, height, 0);
	}

	private void load(final ImageView iv, final String url, final int width, final int height, final int placeholderRes) {
		iv.setTag(url);
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = AbImageBaseCache.getInstance().getBitmap(url);
		if (cached != null) {
			iv.setImageBitmap(cached);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, width, height);
				AbImageBaseCache.getInstance().addBitmap(url, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(iv.getTag())) {
							return;
						}
						if (bitmap != null) {
							iv.setImageBitmap(bitmap);
						} else if (placeholderRes != 0) {
							iv.setImageResource(placeholderRes);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url, int width, int height) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			if (width > 0 && height > 0) {
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				int sample = 1;
				while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
					sample *= 2;
				}
				opts = new BitmapFactory.Options();
				opts.inSampleSize = sample;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
