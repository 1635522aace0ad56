/*
 * Callbacks for when a wheel starts scrolling and when it stops.
 */
package com.obvivio.demo.Date;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

 
    void onScrollingFinished(WheelView wheel);
}
