/*
 * Wraps one process-wide ImageLoader. The first constructor call fetches the singleton and
 * initializes it with the default configuration, and later instances reuse it. The display methods
 * pass any non-empty URL through EncodeUtil.encode before handing it on.
 */
package com.obvivio.app;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obvivio.demo.EncodeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoadUtils {
	public static ImageLoader imageLoader;

	/**
	 * Init runs only while the static field is still null, so building a second instance does not
	 * initialize the loader again.
	 */
	public ImageLoadUtils(Context context) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			// 方法getInstance返回ImageLoader的实例,在使用该方法实例之前，你必须调用方法init来初始化
			ImageLoaderConfiguration config = ImageLoaderConfiguration
					.createDefault(context);
			imageLoader.init(config);
		}
	}

	/**
	 * Needs a constructor to have run first, since imageLoader starts null. A null or empty URL
	 * skips encoding and reaches the loader unchanged.
	 */
	public void display(ImageView imageview, String url) {
		if (!TextUtils.isEmpty(url))
			url = EncodeUtil.encode(url);
		imageLoader.displayImage(url, imageview);
	}

	public void display(ImageView imageview, String url,
			DisplayImageOptions imageOptions) {
		if (!TextUtils.isEmpty(url))
			url = EncodeUtil.encode(url);
		imageLoader.displayImage(url, imageview, imageOptions);
	}
	public void display(ImageView imageview, String url,float round) {
		if (!TextUtils.isEmpty(url))
			url = EncodeUtil.encode(url);
	}

}
