/*
 * Custom view that paints a nine-patch outer border onto its own canvas. Callers set res, width
 * and height through the public fields, and setting them does not trigger a redraw.
 */
package com.miribex.collagelab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.miribex.collagelab.manager.resource.border.TBorderProcess;
import com.miribex.collagelab.manager.resource.border.TBorderRes;

public class FramesViewProcess  extends View {
	public FramesViewProcess(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public FramesViewProcess(Context context) {
		super(context);
		mContext = context;
	}
	public TBorderRes res = null;

	public Context mContext = null;
	public int width = 0;
	public int height = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a resource is set and width is positive; height is passed through
		// without a check.
		if (res != null && width > 0) {
			TBorderProcess.processNinePatchBorderOuter(mContext, width, height, res, canvas);
		}
	}
}
