/*
 * Callback given a wheel with its previous and new values.
 */
package com.obvivio.demo.Date;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
