/* Stand-in for the Baidu map SDK's map view (no tiles can be had): a plain area that shows what
 * its BaiduMap holds, placed around the map's centre by a Mercator projection at its zoom level:
 * each marker as its icon (tapping it reports the marker), polylines, the user's position while
 * the location layer is on, and the info window's view. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xffe8e4d8);
		setWillNotDraw(false);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Ignored here; the Baidu map view shows or hides its zoom buttons.
	 */
	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	/** Puts back one child view for each thing the map shows. */
	void refresh() {
		removeAllViews();
		if (map.myLocationEnabled && map.locationData != null) {
			BitmapDescriptor icon = map.locationConfiguration == null ? null : map.locationConfiguration.customMarker;
			ImageView me = new ImageView(getContext());
			me.setImageResource(icon == null ? android.R.drawable.ic_menu_mylocation : icon.resId);
			place(me, new LatLng(map.locationData.latitude, map.locationData.longitude), 0);
		}
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) {
				final Marker marker = (Marker) overlay;
				ImageView view = new ImageView(getContext());
				if (marker.icon != null) view.setImageResource(marker.icon.resId);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						map.markerTapped(marker);
					}
				});
				place(view, marker.position, 0);
			}
		}
		if (map.infoWindow != null) {
			View window = map.infoWindow.view;
			if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
			place(window, map.infoWindow.position, map.infoWindow.yOffset);
		}
		invalidate();
	}

	private void place(View child, LatLng position, int yOffset) {
		child.setTag(new Object[] { position, yOffset });
		addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Object[] at = (Object[]) child.getTag();
			float[] p = point((LatLng) at[0]);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = Math.round(p[0]) - w / 2, y = Math.round(p[1]) - h + (Integer) at[1];
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : map.overlays) {
			if (!(overlay instanceof Polyline)) continue;
			Polyline line = (Polyline) overlay;
			paint.setColor(line.color);
			for (int i = 1; i < line.points.size(); i++) {
				float[] a = point(line.points.get(i - 1)), b = point(line.points.get(i));
				canvas.drawLine(a[0], a[1], b[0], b[1], paint);
			}
		}
	}

	/** The position's place on this view: 256 dp for the whole world at zoom 0, doubling each level. */
	private float[] point(LatLng position) {
		LatLng centre = map.status.target;
		double scale = 256 * Math.pow(2, map.status.zoom) * getResources().getDisplayMetrics().density;
		double x = (position.longitude - centre.longitude) / 360 * scale;
		double y = (mercator(centre.latitude) - mercator(position.latitude)) / (2 * Math.PI) * scale;
		return new float[] { (float) (getWidth() / 2 + x), (float) (getHeight() / 2 + y) };
	}

	private static double mercator(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}
}
