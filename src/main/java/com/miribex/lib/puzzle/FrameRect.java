/*
 * Holds a mutable rectangle as left, top, width and height; right and bottom are derived. clone
 * gives an independent copy, so a caller can scale the copy without touching the original.
 */
package com.miribex.lib.puzzle;

import android.graphics.Rect;

/**
 * A rectangle in puzzle units, origin at the puzzle's top-left.
 */
public class FrameRect implements Cloneable {
	public int left;
	public int top;
	public int width;
	public int height;

	public FrameRect(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public int getRight() {
		return left + width;
	}

	public int getBottom() {
		return top + height;
	}

	public Rect getRect() {
		return new Rect(left, top, getRight(), getBottom());
	}

	@Override
	public FrameRect clone() {
		return new FrameRect(left, top, width, height);
	}
}
