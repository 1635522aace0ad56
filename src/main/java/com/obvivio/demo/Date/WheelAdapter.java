/*
 * Supplies a wheel's item count, its item text by index, and a maximum length.
 */
package com.obvivio.demo.Date;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);
    int getMaximumLength();
}
