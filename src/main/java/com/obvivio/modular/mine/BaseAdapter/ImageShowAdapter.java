package com.obvivio.modular.mine.BaseAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvivio.demo.Photo;

import java.util.List;

/**
 * Cells of a photo grid, each width by height. An item is a drawable id as text, a local file path
 * or an http URL, shown as Photo shows it.
 */
public class ImageShowAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mImagePaths;
	private int mWidth;
	private int mHeight;
	private Photo mPhoto;

	public ImageShowAdapter(Context context, List<String> imagePaths, int width, int height) {
		mContext = context;
		mImagePaths = imagePaths;
		mWidth = width;
		mHeight = height;
		mPhoto = new Photo(context, width, height);
	}

	@Override
	public int getCount() {
		return mImagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mImagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView only ever comes from this method, so it is always an ImageView or null.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			// Every cell gets the fixed width and height given to the constructor.
			// AbsListView.LayoutParams is used because the parent is a grid.
			imageView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mHeight));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		mPhoto.pho(mImagePaths.get(position), imageView);
		return imageView;
	}

	/** Puts the item at the position and shows the grid anew. */
	public void addItem(int position, String imagePath) {
		// position may run from 0 to size. Anything else throws IndexOutOfBoundsException.
		mImagePaths.add(position, imagePath);
		notifyDataSetChanged();
	}

	/** Takes out the item at the position. */
	public void clearItem(int position) {
		// This does not refresh the grid. The caller calls notifyDataSetChanged afterwards.
		mImagePaths.remove(position);
	}
}
