/*
 * Puts an image into an ImageView from a path that may be a cache key, an http or https URL, a
 * drawable resource number or a file path, falling back to the image_empty placeholder. It also
 * copies a picked content Uri into the cache directory. Every URL load goes through one static
 * AbImageLoader, created lazily from the context of the first Photo that needs it. mWidth and
 * mHeight bound the size of network and file decodes.
 */
package com.obvivio.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.ab.cache.image.AbImageBaseCache;
import com.ab.image.AbImageLoader;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.obvivio.kaishipeople.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片
 * 
 */
public class Photo {

	private Context mContext;

	public int mWidth;

	public int mHeight;

	private static AbImageLoader mAbImageLoader = null;

	public Photo(Context context,int mWidth,int mHeight) {
		this.mContext = context;
		this.mWidth = mWidth;
		this.mHeight = mHeight;
	}

	public  Bitmap pho (String path,ImageView im){
		Bitmap pho=null;
		if(!AbStrUtil.isEmpty(path)){
			Bitmap bitmap = AbImageBaseCache.getInstance().getBitmap(path);
			if(bitmap == null){
				// The placeholder goes in first, so it shows while a network load runs or until a
				// later branch replaces it.
				im.setImageResource(R.drawable.image_empty);
				if(path.indexOf("http://")!=-1||path.indexOf("https://")!=-1){
					if(mAbImageLoader == null){
						mAbImageLoader = AbImageLoader.getInstance(mContext);
					}
					mAbImageLoader.display(im,path,mWidth,mHeight);
				}else{

					// A path without a slash is taken as a resource id number; any failure to
					// parse it or look it up leaves the placeholder.
					if(path.indexOf("/") == -1){
						int res;
						try {
							res = Integer.parseInt(path);
							im.setImageDrawable(mContext.getResources().getDrawable(res));
						} catch (Exception e) {
							im.setImageResource(R.drawable.image_empty);
						}
					}else{
						Bitmap mBitmap = AbFileUtil.getBitmapFromSD(new File(path), 1, mWidth, mHeight);
						if(mBitmap != null){
							im.setImageBitmap(mBitmap);
							pho=mBitmap;
						}else{
							im.setImageResource(R.drawable.image_empty);
						}
					}

				}
			}else{

				im.setImageBitmap(bitmap);
			}
		}else{
			im.setImageResource(R.drawable.image_empty);
		}
		// Only the file branch sets pho, so cache hits, URLs and resources return null even though
		// an image is shown.
		return pho;

	}

	/**
	 * Copies a picked image that its provider hands over only as a stream (no file path) into the
	 * app's cache, and returns the copy's path; null when it can't be read.
	 */
	public static String copyToCache(Context context, Uri uri) {
		// The name carries the current time, so picks made at different milliseconds get separate
		// files; any exception during open, read or write yields null.
		File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(copy)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return copy.getPath();
		} catch (Exception e) {
			return null;
		}
	}




}
