/* Stand-in for the Baidu map SDK's map status change: a new centre and/or zoom level. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	private final MapStatus change;

	MapStatusUpdate(MapStatus change) {
		this.change = change;
	}

	/** The status after this change: what it doesn't set stays as it was. */
	MapStatus applyTo(MapStatus status) {
		return new MapStatus(change.target != null ? change.target : status.target,
				Float.isNaN(change.zoom) ? status.zoom : Math.max(3, Math.min(21, change.zoom)));
	}
}
