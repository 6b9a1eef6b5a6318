package com.miribex.collagelab.manager.resource.border;

import android.content.Context;

import com.miribex.lib.resource.WBImageRes;

/**
 * A border around the collage: four edge and four corner images, and each side's thickness (the
 * inner offsets px/py for left/top, px2/py2 for right/bottom), read by TBorderProcess.
 */
public class TBorderRes extends WBImageRes {
	EResType resType;
	String leftUri, rightUri, topUri, bottomUri;
	String leftTopCornerUri, leftBottomCornerUri, rightTopCornerUri, rightBottomCornerUri;
	int innerPx, innerPy, innerPx2, innerPy2;

	public TBorderRes(Context context) {
		setContext(context);
	}

	public void setResType(EResType resType) {
		this.resType = resType;
	}

	public void setLeftUri(String uri) {
		leftUri = uri;
	}

	public void setRightUri(String uri) {
		rightUri = uri;
	}

	public void setTopUri(String uri) {
		topUri = uri;
	}

	public void setBottomUri(String uri) {
		bottomUri = uri;
	}

	public void setLeftTopCornerUri(String uri) {
		leftTopCornerUri = uri;
	}

	public void setLeftBottomCornerUri(String uri) {
		leftBottomCornerUri = uri;
	}

	public void setRightTopCornerUri(String uri) {
		rightTopCornerUri = uri;
	}

	public void setRightBottomCornerUri(String uri) {
		rightBottomCornerUri = uri;
	}

	public void setInnerPx(int px) {
		innerPx = px;
	}

	public void setInnerPy(int py) {
		innerPy = py;
	}

	public void setInnerPx2(int px) {
		innerPx2 = px;
	}

	public void setInnerPy2(int py) {
		innerPy2 = py;
	}
}
