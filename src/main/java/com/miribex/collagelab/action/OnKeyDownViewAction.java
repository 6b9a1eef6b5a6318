/*
 * Declares a key-press callback that returns whether the press was handled.
 */
package com.miribex.collagelab.action;

import android.view.KeyEvent;

public interface OnKeyDownViewAction {
	boolean onMyKeyDown(int keyCode, KeyEvent event);
}
