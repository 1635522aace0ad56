/*
 * Shows three order fragments in a ViewPager with a row of tabs above it. Tapping a tab moves the
 * pager, and every page change, by swipe or by tap, goes through select to recolour the tabs and
 * slide the cursor line. The pager's adapter adds the android.app fragments itself, through one
 * FragmentManager transaction per update pass, and never removes them.
 */
package com.obvivio.modular.mine.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.fragment.Already_paid;
import com.obvivio.modular.mine.fragment.Complete_oder;
import com.obvivio.modular.mine.fragment.Pending_payment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：待付款、已付款、已完成三页
 */
public class MyOrder extends AbActivity {

	private AbTitleBar mAbTitleBar = null;
	ViewPager vPager;
	ImageView cursor;// 选中页下面的线
	TextView[] tabs;
	List<Fragment> fragments;
	FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.myorder);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.myorder);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		fm = getFragmentManager();
		fragments = new ArrayList<Fragment>();
		fragments.add(new Pending_payment());
		fragments.add(new Already_paid());
		fragments.add(new Complete_oder());
		cursor = (ImageView) findViewById(R.id.cursor);
		tabs = new TextView[] { (TextView) findViewById(R.id.text1), (TextView) findViewById(R.id.text2),
				(TextView) findViewById(R.id.text3) };
		vPager = (ViewPager) findViewById(R.id.vPager);
		// With three pages, a limit of two keeps every page alive, matching destroyItem, which
		// never removes a fragment.
		vPager.setOffscreenPageLimit(fragments.size() - 1);
		vPager.setAdapter(new OrderPagerAdapter());
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		for (int i = 0; i < tabs.length; i++) {
			final int page = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vPager.setCurrentItem(page);
				}
			});
		}
		// Marks the first tab at start. The cursor offset is zero here, so it doesn't matter that
		// the cursor has no width before layout.
		select(0);
	}

	/** 标签颜色和下面的线跟着选中的页 */
	private void select(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == position ? "#e53a3d" : "#585858"));
		}
		// The offset is one cursor width per page: with a 120 px cursor, page 2 moves it 240 px.
		cursor.setTranslationX(position * cursor.getWidth());
	}

	/** 三页订单碎片放进 ViewPager（碎片是 android.app.Fragment，由 FragmentManager 加入） */
	private class OrderPagerAdapter extends PagerAdapter {
		/**
		 * Collects the adds from all instantiateItem calls of one update pass; finishUpdate
		 * commits it and resets it to null.
		 */
		private FragmentTransaction ft;

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = fragments.get(position);
			// A fragment that is already added isn't added a second time when the pager asks for
			// its page again.
			if (!f.isAdded()) {
				if (ft == null) {
					ft = fm.beginTransaction();
				}
				// Adds the fragment into the pager itself, using the pager's id.
				ft.add(container.getId(), f);
			}
			return f;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 三页都留着
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (ft != null) {
				// Allowing state loss keeps a commit made after the activity has saved its state
				// from throwing. Executing at once gives each fragment its view before the pager
				// matches views to pages.
				ft.commitAllowingStateLoss();
				ft = null;
				fm.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Until the transaction has run, getView is null and no child matches.
			return ((Fragment) object).getView() == view;
		}
	}
}
