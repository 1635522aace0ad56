/*
 * Plain serializable holder for one tag in a tag list: an id, a title, a checked flag and three
 * resource ids for its background and its left and right drawables, each read and written through
 * a matching getter and setter.
 */
package com.obvivio.shoppingmall.wight;

import java.io.Serializable;

public class Tag implements Serializable {
	/**
	 * A fixed version id keeps serialized tags readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 2684657309332033242L;

	private int id;

	private String title;

	private boolean isChecked;

	/**
	 * The three resource ids default to 0 when never set.
	 */
	private int backgroundResId;

	private int leftDrawableResId;
	private int rightDrawableResId;

	public Tag() {
	}

	/**
	 * Leaves the tag unchecked and all three resource ids at 0 unless they are set later.
	 */
	public Tag(final int id, final String title) {
		this.id = id;
		this.title = title;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getId() {
		return id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBackgroundResId(final int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setChecked(final boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setLeftDrawableResId(final int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(final int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

}
