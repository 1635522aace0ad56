// Stand-in for AndBase's AbTitleBar: a horizontal bar with a logo (a tap finishes the screen), a title and
// room for views on the right. It shows once a screen sets it up (screens with a header of their own don't).
package com.ab.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbTitleBar extends LinearLayout {

	private final ImageView logo;
	private final ImageView logoLine;
	private final TextView title;
	private final LinearLayout right;

	public AbTitleBar(final Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setVisibility(GONE);
		logo = new ImageView(context);
		logo.setVisibility(GONE);
		logo.setPadding(16, 16, 16, 16);
		logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		logoLine = new ImageView(context);
		logoLine.setVisibility(GONE);
		title = new TextView(context);
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		title.setSingleLine(true);
		right = new LinearLayout(context);
		right.setGravity(Gravity.CENTER_VERTICAL);
		addView(logo, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(logoLine, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(title, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		addView(right, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		title.setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setTitleText(String text) {
		setVisibility(VISIBLE);
		title.setText(text);
	}

	public void setTitleText(int resId) {
		setVisibility(VISIBLE);
		title.setText(resId);
	}

	public void setLogo(int drawableRes) {
		logo.setImageResource(drawableRes);
		logo.setVisibility(VISIBLE);
	}

	public void setLogoLine(int drawableRes) {
		logoLine.setImageResource(drawableRes);
		logoLine.setVisibility(VISIBLE);
	}

	public void setTitleBarBackground(int drawableRes) {
		setBackgroundResource(drawableRes);
	}

	public void setTitleBarBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public void setTitleBarGravity(int gravity1, int gravity2) {
		title.setGravity(gravity2);
	}

	public void setTitleBarHeight(int px) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
		}
		lp.height = px;
		setLayoutParams(lp);
	}

	public void setTitleTextMargin(int left, int top, int right, int bottom) {
		title.setPadding(left, top, right, bottom);
	}

	public void addRightView(View view) {
		right.addView(view);
	}
}
