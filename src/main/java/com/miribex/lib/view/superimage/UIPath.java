package com.miribex.lib.view.superimage;

import android.graphics.Path;
import android.graphics.Rect;

/**
 * A piece outline read from a mask string of ':'-separated "x,y" points in the piece's own units
 * (0..w, 0..h), e.g. "150,0:300,260:0,260" for a triangle in a 300x260 piece. The inner outline
 * is given in the inner rect's units with the same number of points; setInnerPercent moves the
 * shape from the outer (0) to the inner (1) outline.
 */
public class UIPath {
	private final float[] mOuter;
	private final float[] mInner;
	private float mPercent = 0;

	public UIPath(String outline, int w, int h) {
		this(outline, "", w, h, w, h);
	}

	public UIPath(String outline, String innerOutline, int w, int h, int innerW, int innerH) {
		mOuter = parse(outline, w, h);
		float[] inner = innerOutline.contains(":") ? parse(innerOutline, innerW, innerH) : null;
		mInner = inner != null && inner.length == mOuter.length ? inner : mOuter;
	}

	/**
	 * Nothing to keep: getPath fits the outline to the rect it is given, which callers have
	 * already scaled, so rounding and the 0.75 stretch are followed too.
	 */
	public void setScale(float sx, float sy) {
	}

	public void setInnerPercent(float p) {
		mPercent = p;
	}

	/**
	 * A new closed path of the outline fitted to r, in r's coordinates.
	 */
	public Path getPath(Rect r) {
		Path path = new Path();
		for (int i = 0; i < mOuter.length; i += 2) {
			float x = r.left + (mOuter[i] + (mInner[i] - mOuter[i]) * mPercent) * r.width();
			float y = r.top + (mOuter[i + 1] + (mInner[i + 1] - mOuter[i + 1]) * mPercent) * r.height();
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}

	// Points as fractions of w and h.
	private static float[] parse(String s, int w, int h) {
		String[] points = s.split(":");
		float[] v = new float[points.length * 2];
		for (int i = 0; i < points.length; i++) {
			String[] xy = points[i].split(",");
			v[2 * i] = Float.parseFloat(xy[0].trim()) / w;
			v[2 * i + 1] = Float.parseFloat(xy[1].trim()) / h;
		}
		return v;
	}
}
