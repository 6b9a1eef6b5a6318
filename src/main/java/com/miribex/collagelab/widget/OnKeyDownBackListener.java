/*
 * Callback a view implements to handle the hardware back key itself.
 */
package com.miribex.collagelab.widget;

public interface OnKeyDownBackListener {
	public void OnKeyDownBack();
}
