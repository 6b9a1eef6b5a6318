/*
 * Holds a decorative layer's frame rects, image and mask paths and colour; fields default to empty
 * strings and zero, and getFrameRectArray returns the live list.
 */
package com.miribex.lib.puzzle;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed decorative image drawn above the photos.
 */
public class ImagePuzzlePiece {
	List<FrameRect> mFrameRects = new ArrayList<FrameRect>();
	String mImagePath = "";
	String mMaskPath = "";
	int mBackgroundColor = 0;

	public List<FrameRect> getFrameRectArray() {
		return mFrameRects;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public String getMaskPath() {
		return mMaskPath;
	}
}
