package com.miribex.lib.view.superimage;

/**
 * Told by a SuperImageView when the user taps it; touched is true when the tap selects it.
 */
public interface OnSuperImageViewTouchedListener {
	void onTouching(boolean touched, SuperImageView view);
}
