/*
 * Hosts a help page and a feedback page in one frame and switches between them with two tab
 * buttons. onCreate creates both fragments once, keeps them in a list in help-then-feedback order
 * and shows the help one first. Each tap restyles the two buttons and asks UseFragmentManager to
 * show the chosen fragment from that list in fl_help.
 */
package com.obvivio.modular.mine.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.fragment.FeedBackFragment;
import com.obvivio.modular.mine.fragment.HelpFragment;
import com.obvivio.tool.UseFragmentManager;

import java.util.ArrayList;
import java.util.List;

public class HelpFeedBack extends AbActivity implements View.OnClickListener{
	private AbTitleBar mAbTitleBar = null;
	Button btn_help;
	Button btn_feedback;
	FrameLayout fl_help;
	private FragmentTransaction ft;
	private List<Fragment> fragments;
	private LayoutInflater layoutInflater;
	private FragmentManager fm;

	HelpFragment helpFragment;
	FeedBackFragment feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.help_feedback);
		init();
		layoutInflater = this.getLayoutInflater();
		/* 初始化使用到的Fragment */
		helpFragment=new HelpFragment();
		feedback=new FeedBackFragment();

		// Both fragments are created once here, and the same instances are passed on every later
		// switch.
		fragments=new ArrayList<Fragment>();
		fragments.add(helpFragment);
		fragments.add(feedback);
		/* 实例化FragmentManager对象 */
		fm = this.getFragmentManager();
		ft=fm.beginTransaction();

		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.help);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.nav);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleBarHeight(100);

		// The help fragment is shown on start, before either tab has been tapped.
		UseFragmentManager.displayFragment(fragments, helpFragment, 0, fm, R.id.fl_help);

	}
	private void init(){
		btn_help=(Button) this.findViewById(R.id.btn_help);
		btn_feedback=(Button) this.findViewById(R.id.btn_feedback);
		fl_help=(FrameLayout) this.findViewById(R.id.fl_help);
		// Both buttons share this activity's onClick, which tells them apart by view id.
		btn_help.setOnClickListener(this);
		btn_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The selected tab gets white text and its highlighted background, and the other tab gets
		// red text and its plain background; the feedback case mirrors this.
		case R.id.btn_help:
			btn_feedback.setTextColor(Color.RED);
			btn_help.setTextColor(Color.parseColor("#ffffff"));
			btn_help.setBackgroundResource(R.drawable.nav_1);
			btn_feedback.setBackgroundResource(R.drawable.nav_02);
			UseFragmentManager.displayFragment(fragments, helpFragment, 0, fm, R.id.fl_help);
			break;
		case R.id.btn_feedback:
			btn_feedback.setTextColor(Color.parseColor("#ffffff"));
			btn_help.setTextColor(Color.RED);
			btn_feedback.setBackgroundResource(R.drawable.nav_2);
			btn_help.setBackgroundResource(R.drawable.nav_01);
			UseFragmentManager.displayFragment(fragments, feedback, 0, fm, R.id.fl_help);
			break;
		}

	}
}
