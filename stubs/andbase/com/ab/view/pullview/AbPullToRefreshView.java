// Stand-in for AndBase's AbPullToRefreshView: a vertical layout around a list. Pulling the list down from its
// top calls the header listener, pulling it up from its end the footer listener; the finish calls end them.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private static final int NONE = 0, HEADER = 1, FOOTER = 2;

	private final TextView header;
	private final TextView footer;
	private final int slop;
	private final int threshold;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private float downY;
	private int pulling = NONE;
	private boolean headerBusy, footerBusy;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = label(context);
		footer = label(context);
	}

	private TextView label(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, 20, 0, 20);
		t.setVisibility(GONE);
		return t;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ViewGroup.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		View content = content();
		if (content != null) {
			// the list takes the room the header and footer leave
			content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		addView(header, 0, lp);
		addView(footer, getChildCount(), lp);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshFinish() {
		headerBusy = false;
		header.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		footerBusy = false;
		footer.setVisibility(GONE);
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != header && v != footer) {
				return v;
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View content = content();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (content == null || headerBusy || footerBusy) {
				break;
			}
			if (dy > slop && headerListener != null && !content.canScrollVertically(-1)) {
				pulling = HEADER;
			} else if (dy < -slop && footerListener != null && !content.canScrollVertically(1)) {
				pulling = FOOTER;
			}
			break;
		}
		return pulling != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pulling == NONE) {
			return super.onTouchEvent(ev);
		}
		float dy = ev.getY() - downY;
		boolean far = Math.abs(dy) >= threshold;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pulling == HEADER) {
				header.setText(far ? "松开刷新" : "下拉刷新");
				header.setVisibility(VISIBLE);
			} else {
				footer.setText(far ? "松开加载更多" : "上拉加载更多");
				footer.setVisibility(VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int which = pulling;
			pulling = NONE;
			if (!far || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				header.setVisibility(GONE);
				footer.setVisibility(GONE);
			} else if (which == HEADER) {
				headerBusy = true;
				header.setText("正在刷新...");
				headerListener.onHeaderRefresh(this);
			} else {
				footerBusy = true;
				footer.setText("正在加载...");
				footerListener.onFooterLoad(this);
			}
			break;
		}
		return true;
	}
}
