// Stand-in for AndBase's AbActivity: a support FragmentActivity that holds a title bar, the content and a
// bottom bar, built in code.
package com.ab.activity;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ab.view.titlebar.AbBottomBar;
import com.ab.view.titlebar.AbTitleBar;

public class AbActivity extends FragmentActivity {

	public Application abApplication;
	protected LayoutInflater mInflater;
	private LinearLayout root;
	private FrameLayout content;
	private AbTitleBar titleBar;
	private AbBottomBar bottomBar;

	public AbActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		abApplication = getApplication();
		mInflater = LayoutInflater.from(this);
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new AbTitleBar(this);
		content = new FrameLayout(this);
		bottomBar = new AbBottomBar(this);
		bottomBar.setVisibility(View.GONE);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	public void setAbContentView(int layoutResID) {
		content.removeAllViews();
		mInflater.inflate(layoutResID, content, true);
	}

	public AbTitleBar getTitleBar() {
		return titleBar;
	}

	public AbBottomBar getBottomBar() {
		return bottomBar;
	}
}
