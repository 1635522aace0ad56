/*
 * Shows three tabs, 审核中, 已通过 and 未通过, each backed by one fragment created once in onCreate. A tab
 * click passes its index to show, which colours the titles and has UseFragmentManager display that
 * fragment in three_vPager. The fragment instances are kept in the list, so switching tabs hides
 * the others and shows an added one again instead of creating new ones.
 */
package com.obvivio.modular.mine.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.fragment.Adopt;
import com.obvivio.modular.mine.fragment.Audit;
import com.obvivio.modular.mine.fragment.NoAdopt;
import com.obvivio.tool.UseFragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 三包记录：审核中、已通过、未通过三个标签，各是一个申请列表
 */
public class Threerecords extends AbActivity implements View.OnClickListener {
	private AbTitleBar mAbTitleBar = null;
	TextView tx_threerecods_sh, tx_threerecods_yt, tx_threerecods_wt;
	/**
	 * The order matches the tab indexes: 0 is Audit, 1 is Adopt and 2 is NoAdopt. Both show and
	 * onClick rely on this order.
	 */
	private List<Fragment> fragments;
	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.three_records);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.threerecords);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);
		tx_threerecods_sh = (TextView) findViewById(R.id.tx_threerecods_sh);
		tx_threerecods_yt = (TextView) findViewById(R.id.tx_threerecods_yt);
		tx_threerecods_wt = (TextView) findViewById(R.id.tx_threerecods_wt);
		tx_threerecods_sh.setOnClickListener(this);
		tx_threerecods_yt.setOnClickListener(this);
		tx_threerecods_wt.setOnClickListener(this);
		fragments = new ArrayList<Fragment>();
		fragments.add(new Audit());
		fragments.add(new Adopt());
		fragments.add(new NoAdopt());
		fm = this.getFragmentManager();
		// Opens on the first tab. This call must come after fragments and fm are set, because show
		// reads both.
		show(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_threerecods_sh:
			show(0);
			break;
		case R.id.tx_threerecods_yt:
			show(1);
			break;
		case R.id.tx_threerecods_wt:
			show(2);
			break;
		}
	}

	/** Shows the tab's list and marks its title. */
	private void show(int index) {
		TextView[] tabs = { tx_threerecods_sh, tx_threerecods_yt, tx_threerecods_wt };
		for (int i = 0; i < tabs.length; i++) {
			// Only the chosen tab is red. For example, show(2) turns tx_threerecods_wt red and the
			// other two black.
			tabs[i].setTextColor(i == index ? Color.RED : Color.BLACK);
		}
		// An index outside 0 to 2 would throw in fragments.get. Only onCreate and onClick call
		// this, and they pass 0, 1 or 2.
		UseFragmentManager.displayFragment(fragments, fragments.get(index), index, fm, R.id.three_vPager);
	}
}
