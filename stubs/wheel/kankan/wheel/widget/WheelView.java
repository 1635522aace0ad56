// Stand-in for the kankan android-wheel library's wheel: a small working picker. It shows the adapter's items
// around the current one, moves by whole rows when dragged or to the row tapped, and tells its changing
// listeners the old and the new index.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Picks one item of an ArrayWheelAdapter: drags and taps change the current index, which
 * setCurrentItem clamps to the items and reports to every changing listener with the old and new
 * index; unlike the library's wheel, it takes only ArrayWheelAdapter and has no smooth scrolling
 * or fling.
 */
public class WheelView extends View {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int rowHeight;
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	private float downY, lastY;
	private boolean dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		rowHeight = (int) (32 * density);
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, count() - 1));
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (index < 0 || index >= count() || index == currentItem) return;
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(rowHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getHeight() / 2;
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, center - rowHeight / 2, getWidth(), center + rowHeight / 2, paint);
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int item = currentItem + i;
			if (item < 0 || item >= count()) continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItemText(item).toString(), getWidth() / 2f,
					center + i * rowHeight - (paint.ascent() + paint.descent()) / 2, paint);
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
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only whole rows count: a drag shorter than rowHeight leaves the item unchanged, and
			// lastY keeps the leftover distance for the next move.
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				dragged = true;
				lastY -= rows * rowHeight;
				setCurrentItem(Math.max(0, Math.min(currentItem + rows, count() - 1)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged && Math.abs(event.getY() - downY) < rowHeight / 2f) {
				setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / rowHeight));
				performClick();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
