// Stands in for the wheel library's OnWheelScrollListener (lib.wheel): told when the wheel starts and stops turning.
package lib.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
