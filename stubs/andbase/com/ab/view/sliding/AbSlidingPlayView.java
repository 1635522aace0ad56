// Stand-in for AndBase's AbSlidingPlayView: a pager of the views added to it, with a row of dots marking
// the page shown, turning the pages by itself once started.
package com.ab.view.sliding;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AbSlidingPlayView extends FrameLayout {

	private static final long INTERVAL = 5000;

	private final List<View> slides = new ArrayList<View>();
	private final ViewPager pager;
	private final LinearLayout dots;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int selectedRes, normalRes;
	private boolean playing;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (slides.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return slides.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = slides.get(position);
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDots();
			}
		});
		dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		dots.setPadding(0, 5, 0, 5);
		super.addView(pager, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		super.addView(dots, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setNavPageResources(int selectedRes, int normalRes) {
		this.selectedRes = selectedRes;
		this.normalRes = normalRes;
		markDots();
	}

	public void setNavHorizontalGravity(int gravity) {
		dots.setGravity(gravity | Gravity.CENTER_VERTICAL);
	}

	/**
	 * Unlike ViewGroup.addView, the child becomes a slide of the pager with a dot of its own, not
	 * a child of this layout.
	 */
	@Override
	public void addView(View child) {
		slides.add(child);
		ImageView dot = new ImageView(getContext());
		dot.setPadding(4, 0, 4, 0);
		dots.addView(dot);
		adapter.notifyDataSetChanged();
		markDots();
	}

	/**
	 * Unlike ViewGroup.removeAllViews, the pager and the dot row stay; only the slides and their
	 * dots go.
	 */
	@Override
	public void removeAllViews() {
		slides.clear();
		dots.removeAllViews();
		adapter.notifyDataSetChanged();
	}

	public void startPlay() {
		handler.removeCallbacks(next);
		playing = true;
		handler.postDelayed(next, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (playing) {
			startPlay();
		}
	}

	private void markDots() {
		int current = pager.getCurrentItem();
		for (int i = 0; i < dots.getChildCount(); i++) {
			int res = i == current ? selectedRes : normalRes;
			if (res != 0) {
				((ImageView) dots.getChildAt(i)).setImageResource(res);
			}
		}
	}
}
