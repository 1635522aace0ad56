/*
 * Builds a popup with year, month and day wheels, shown at the bottom of the screen, that opens on
 * today's date and writes the picked date into a TextView. getDataPick must run first to build the
 * view and wire the wheels. showPopwindow then wraps that view in the PopupWindow that both
 * buttons dismiss. Any change to the year or month wheel calls initDay, which resizes the day
 * wheel.
 */
package com.obvivio.demo.Date;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivio.kaishipeople.R;

import java.util.Calendar;

/**
 * Date picker popup: year, month and day wheels shown at the bottom of the screen; 确定 writes the
 * date as yyyy-MM-dd into the given TextView, 取消 closes it.
 */
public class Date_selection {
	/**
	 * Year wheel index 0 is this year, so every conversion between index and year adds or
	 * subtracts this offset.
	 */
	private static final int START_YEAR = 1950;
	private Activity activity;
	private WheelView year, month, day;
	private PopupWindow menuWindow;

	public Date_selection(Activity activity) {
		this.activity = activity;
	}

	public View getDataPick(final TextView textView) {
		View view = activity.getLayoutInflater().inflate(R.layout.datapick, null);
		Calendar c = Calendar.getInstance();
		year = (WheelView) view.findViewById(R.id.year);
		year.setAdapter(new NumericWheelAdapter(START_YEAR, 2050));
		year.setLabel("年");
		month = (WheelView) view.findViewById(R.id.month);
		month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month.setLabel("月");
		month.setCyclic(true);
		day = (WheelView) view.findViewById(R.id.day);
		day.setLabel("日");
		day.setCyclic(true);
		// The year and month wheels share this listener, so a change to either one calls initDay.
		// For example, going from January to February of a non-leap year shrinks the days from 31
		// to 28, and WheelView.setAdapter clamps a selected 31 to 28.
		OnWheelChangedListener changed = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				initDay();
			}
		};
		year.addChangingListener(changed);
		month.addChangingListener(changed);
		// Calendar.MONTH is zero-based, like the month wheel's index, so it is passed as it is.
		// The year needs the START_YEAR offset.
		year.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
		month.setCurrentItem(c.get(Calendar.MONTH));
		// initDay must run before the day is set. Until then the day wheel has no adapter, and
		// setCurrentItem returns without doing anything while the count is zero.
		initDay();
		day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);

		Button set = (Button) view.findViewById(R.id.set);
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Indices are turned back into values: the year adds START_YEAR, and the month and
				// day add one. For example, indices 73, 4 and 9 give 2023-05-10.
				textView.setText(String.format("%d-%02d-%02d", year.getCurrentItem() + START_YEAR,
						month.getCurrentItem() + 1, day.getCurrentItem() + 1));
				menuWindow.dismiss();
			}
		});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		return view;
	}

	/** Sizes the day wheel to the days of the chosen month. */
	private void initDay() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() removes the time fields. The day is fixed to 1 so the chosen month can't roll
		// over into the next one. getActualMaximum then gives 28 to 31 for that month and year.
		c.set(year.getCurrentItem() + START_YEAR, month.getCurrentItem(), 1);
		day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}

	public void showPopwindow(View view) {
		// Each call makes a new window, and menuWindow keeps the latest one for the button
		// handlers to dismiss.
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		menuWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
