package cn.zenvatro.zxing;

import android.graphics.Rect;

/**
 * This interface defines common functionality for any class that is able to show a re-sizable
 * rectangle and tells caller where that rectangle lies via {@link IViewFinder#getFramingRect()}.
 */
public interface IViewFinder {
    /**
     * Initializes the View Finder with initial layout parameters.
     */
    public void setupViewFinder();

    /**
     * Gets the framing rectangle (ie: the square or the rectangle depending on
     * dimensions of this View).
     */
    public Rect getFramingRect();

    /**
     * Gets the width of this View.
     */
    public int getWidth();

    /**
     * Gets the height of this View.
     */
    public int getHeight();
}
