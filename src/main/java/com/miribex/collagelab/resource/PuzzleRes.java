/*
 * Data for one puzzle template: a path, a photo count, a mode and a ratio, exposed through getters
 * and setters without checks.
 */
package com.miribex.collagelab.resource;

import com.miribex.lib.resource.WBRes;

public class PuzzleRes extends WBRes {
	/**
	 * Defaults hold until set: an empty path and 1 for the count, mode and ratio.
	 */
	private String mPuzzlePath = "";                                              //拼图路径
	private int mPhotoAmount = 1;                                                 //图片数量
	private int mMode = 1;                                                        //模式
	private int mRatio = 1;                                                       //比例

	public String getPuzzlePath() {
		return mPuzzlePath;
	}
	public void setPuzzlePath(String value) {
		mPuzzlePath = value;
	}

	public int getPhotoAmount() {
		return mPhotoAmount;
	}
	/**
	 * The value is stored as given, with no check that it is positive.
	 */
	public void setPhotoAmount(int value) {
		mPhotoAmount = value;
	}

	public int getMode() {
		return mMode;
	}
	public void setMode(int value) {
		mMode = value;
	}

	public int getRatio() {
		return mRatio;
	}
	public void setRatio(int value) {
		mRatio = value;
	}
}
