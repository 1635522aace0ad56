/*
 * checkUpdate posts to URL.updata, reads version, url and note, compares version with the
 * installed versionCode and reports through the callback. It also stores the package url, so
 * downloadPackage needs a successful check first. downloadPackage streams the package to
 * update.apk in the app's external downloads directory on a background thread and posts its
 * progress and result through the main-looper handler. update launches the installer on the file
 * that download saved, so it needs a completed download.
 */
package com.obvivio.updatemanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动更新: asks the server (更新接口) for the newest version, downloads its package and hands it to
 * the package installer. Every callback runs on the main thread.
 */
public class UpdateManager {

	public interface UpdateCallback {
		void downloadProgressChanged(int progress);

		void downloadCompleted(Boolean sucess, CharSequence errorMsg);

		void downloadCanceled();

		void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo);
	}

	private Context ctx;
	private UpdateCallback callback;
	/**
	 * The download thread posts through this handler so that every callback runs on the main
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private String apkUrl;
	private File apkFile;

	public UpdateManager(Context ctx, UpdateCallback cb) {
		this.ctx = ctx;
		this.callback = cb;
	}

	/** Newer when the server's version number is above the app's own version code. */
	public void checkUpdate() {
		Request.Post(URL.updata, new AbRequestParams(), new AbStringHttpResponseListener() {
			public void onFailure(int statusCode, String content, Throwable error) {
				// A network failure is reported as no update, with no information.
				callback.checkUpdateCompleted(false, null);
			}

			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = new JSONObject(content);
					// version must be an integer string. For example, "2" with versionCode 1
					// reports an update, and an equal number reports none.
					int newest = Integer.parseInt(result.get("version").toString());
					apkUrl = result.get("url").toString();
					int own = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
					callback.checkUpdateCompleted(newest > own, result.get("note").toString());
				} catch (JSONException | NumberFormatException | PackageManager.NameNotFoundException e) {
					callback.checkUpdateCompleted(false, null);
				}
			}
		});
	}

	/** Downloads the package, telling its progress 0 to 100, then whether it came. */
	public void downloadPackage() {
		new Thread() {
			public void run() {
				File file = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new java.net.URL(apkUrl).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// A non-200 answer becomes an IOException, so it takes the same failure path
					// as network errors.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					// getContentLength is -1 when the size is unknown, and then the progress stays
					// 0.
					long length = conn.getContentLength(), done = 0;
					int shown = -1;
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						// read returns -1 at the end of the stream, which ends the loop.
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
							done += n;
							// Example: with length 65536, after 8192 bytes the progress is 12. A
							// value is posted only when the whole percentage changes, so there are
							// at most 101 posts.
							final int progress = length > 0 ? (int) (done * 100 / length) : 0;
							if (progress != shown) {
								shown = progress;
								handler.post(new Runnable() {
									public void run() {
										callback.downloadProgressChanged(progress);
									}
								});
							}
						}
					} finally {
						// The connection is disconnected after both streams close, whether the
						// copy succeeded or failed.
						conn.disconnect();
					}
					// apkFile is set only after the whole body is written. A failed download
					// leaves it unchanged.
					apkFile = file;
					completed(true, null);
				} catch (IOException e) {
					completed(false, e.getMessage());
				}
			}
		}.start();
	}

	private void completed(final Boolean sucess, final CharSequence errorMsg) {
		handler.post(new Runnable() {
			public void run() {
				callback.downloadCompleted(sucess, errorMsg);
			}
		});
	}

	/** 安装应用程序: opens the downloaded package with the package installer. */
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK is needed because ctx may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
