/*
 * Settings for a framed puzzle background: a ratio, a background colour and a foreground string,
 * each with a default.
 */
package com.miribex.collagelab.resource;

import android.graphics.Color;

import com.miribex.lib.resource.WBRes;

public class FramePuzzleBgRes extends WBRes{
	/**
	 * Defaults apply until the setters run: ratio 1, a white background and an empty foreground
	 * string.
	 */
	private int mRatio=1;
	private int mFrameBackgroundColor=Color.WHITE;
	private String mFrameForeground="";

	//获取布局的比例
	public int getRatio() {
		return mRatio;
	}
	public void setRatio(int value) {
		mRatio = value;
	}

	//获取背景颜色
	public int getFrameBackgroundColor() {
		return mFrameBackgroundColor;
	}
	public void setFrameBackgroundColor(int value) {
		mFrameBackgroundColor = value;
	}

   //获取对应的素材
	public String getFrameForeground() {
		return mFrameForeground;
	}
	public void setFrameForeground(String value) {
		mFrameForeground = value;
	}
}
