// Stand-in for the kankan android-wheel library's change listener: told the wheel, the old and the new index.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
