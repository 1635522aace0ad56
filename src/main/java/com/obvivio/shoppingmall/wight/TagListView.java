/*
 * setTags inflates one checkable view per tag. onMeasure and onLayout then run the same
 * row-wrapping walk: children are placed left to right, and a new row starts when the next child
 * would pass the width. This keeps the measured size and the laid-out positions in agreement.
 */
package com.obvivio.shoppingmall.wight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.obvivio.kaishipeople.R;

import java.util.List;

/**
 * 标签列表：每个 Tag 一个标签（R.layout.tag），从左到右排成一行，排满换行（FlowLayout 的
 * horizontalSpacing、verticalSpacing 属性给出标签之间的间距）。
 */
public class TagListView extends ViewGroup {

	private int horizontalSpacing;
	private int verticalSpacing;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both spacings default to 0 when the attributes are unset or attrs is null.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		a.recycle();
	}

	/**
	 * 显示这些标签：每次重建全部标签视图（调用方之后会清空并重用自己的列表）。
	 */
	public void setTags(List<? extends Tag> tags) {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (Tag tag : tags) {
			// Inflating with attachToRoot false gives the view this group's layout params without
			// adding it. addView then adds it exactly once.
			CompoundButton view = (CompoundButton) inflater.inflate(R.layout.tag, this, false);
			view.setText(tag.getTitle());
			view.setChecked(tag.isChecked());
			// A background id of 0 keeps the background from the tag layout.
			if (tag.getBackgroundResId() != 0) {
				view.setBackgroundResource(tag.getBackgroundResId());
			}
			// A resource id of 0 means no drawable on that side.
			view.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0,
					tag.getRightDrawableResId(), 0);
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width means no limit, so every tag stays on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x > 0 guard means the first tag of a row never wraps. A tag wider than maxWidth
			// sits alone on its row instead of producing empty rows.
			if (x > 0 && x + w > maxWidth) {// 换行
				x = 0;
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			// Example with spacing 8 and maxWidth 150: a tag 100 wide leaves x at 108. A next tag
			// 60 wide gives 108 + 60 > 150, so it wraps to x = 0.
			x += w + horizontalSpacing;
			// The trailing spacing is not counted. Tags 100 and 40 wide with spacing 8 end at x =
			// 156, so the width is 148.
			width = Math.max(width, x - horizontalSpacing);
			rowHeight = Math.max(rowHeight, h);
		}
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Here x starts at paddingLeft and the limit is the right edge minus paddingRight. When
		// the laid-out width equals the measured width, this gives the same rows as onMeasure.
		int maxWidth = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxWidth) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
