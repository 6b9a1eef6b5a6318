package com.miribex.lib.puzzle;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo cell: its outer rect and optional inner rect, its mask and an optional image drawn
 * behind it.
 */
public class PhotoPuzzlePiece {
	List<FrameRect> mFrameRects = new ArrayList<FrameRect>();
	String mMaskPath = "";
	String mInnerMaskPath = "";
	String mBackgroundImagePath = "";
	FrameRect mBackgroundImageInnerFrame;

	public List<FrameRect> getFrameRectArray() {
		return mFrameRects;
	}

	public String getMaskPath() {
		return mMaskPath;
	}

	public String getInnerMaskPath() {
		return mInnerMaskPath;
	}

	public String getBackgroundImagePath() {
		return mBackgroundImagePath;
	}

	/** A fresh copy each call: CollageView scales the result in place when it saves. */
	public FrameRect getBackgroundImageInnerFrame() {
		return mBackgroundImageInnerFrame == null ? null : mBackgroundImageInnerFrame.clone();
	}
}
