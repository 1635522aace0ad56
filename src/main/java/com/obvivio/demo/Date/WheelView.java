/*
 * Custom view that draws five rows of adapter text around the selected index, shades the center
 * row and adds the label to it. Dragging moves the index by whole rows, and tapping an outer row
 * jumps to that row. Every change goes through setCurrentItem, which wraps or clamps the index and
 * then tells the changing listeners. A drag or tap starts a scroll session: startScrolling
 * announces it once, and ACTION_UP ends it.
 */
package com.obvivio.demo.Date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows the adapter's items around the current one with the label beside it, moves by
 * whole rows when dragged or to the row tapped (round the ends when cyclic), tells the changing
 * listeners the old and new index and the scrolling listeners when a move starts and ends.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private String label;
	private boolean isCyclic;
	/**
	 * Index into the adapter, kept within 0..count-1 by setAdapter and setCurrentItem.
	 */
	private int currentItem;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int rowHeight;
	/**
	 * downY is where the touch began and is used to tell taps from drags. lastY is the point up to
	 * which the movement has already been turned into whole rows.
	 */
	private float downY, lastY;
	private boolean isScrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Row height and text size are in dp, so the wheel is five 32dp rows tall at any screen
		// density.
		rowHeight = (int) (32 * density);
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The old index is clamped to the new size. For example, index 30 on a 28-item adapter
		// becomes 27. The changing listeners are not told about this.
		currentItem = Math.max(0, Math.min(currentItem, count() - 1));
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// The double modulo keeps negative indices in range. For example, -1 with 12 items
			// gives 11, and 13 gives 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners fire only when the index really changes. A copy of the list is iterated, so a
		// listener can add listeners while it is being told.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height asks for five rows, but resolveSize lets an exact or smaller limit from the
		// parent win.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(rowHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getHeight() / 2;
		int count = count();
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, center - rowHeight / 2, getWidth(), center + rowHeight / 2, paint);
		// i runs from -2 to 2 around the current row. With no items, nothing is drawn.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2 && count > 0; i++) {
			int item = currentItem + i;
			if (isCyclic) {
				item = ((item % count) + count) % count;
			} else if (item < 0 || item >= count) {
				continue;
			}
			String text = adapter.getItem(item);
			if (i == 0 && label != null) {
				text = text + label;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// The baseline is shifted by half of ascent plus descent, which centers the text
			// vertically on the row's middle.
			canvas.drawText(text, getWidth() / 2f, center + i * rowHeight - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			downY = lastY = event.getY();
			isScrolling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up gives positive rows and selects later items. The cast truncates
			// toward zero, so a partial row waits for more movement.
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				startScrolling();
				// Only the rows used are taken off lastY, and the leftover distance carries into
				// the next move. For example, 80px with 64px rows moves one row and keeps 16px.
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Row offset of the release point from the center. For example, 70px below the center
			// with 64px rows rounds to 1.
			int tapped = Math.round((event.getY() - getHeight() / 2f) / rowHeight);
			// A tap counts only when no rows were dragged and the finger moved less than half a
			// row. Tapping the center row does nothing.
			if (!isScrolling && Math.abs(event.getY() - downY) < rowHeight / 2f && tapped != 0) {
				startScrolling();
				setCurrentItem(currentItem + tapped);
				performClick();
			}
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}
}
