package com.miribex.collagelab.manager.resource.border;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.miribex.lib.bitmap.BitmapUtil;

/**
 * Draws a TBorderRes around the edge of a width x height area.
 */
public class TBorderProcess {
	// The sides' thickness is given for a collage this wide and scales with the width, so the
	// saved image matches the screen.
	private static final float BASE_WIDTH = 720f;

	/**
	 * Corners go in the four corners and the edges are stretched between them. The images are
	 * loaded and recycled on each call; a border without images draws nothing.
	 */
	public static void processNinePatchBorderOuter(Context context, int width, int height, TBorderRes res, Canvas canvas) {
		if (res.resType != EResType.ASSET) {
			return;
		}
		float s = width / BASE_WIDTH;
		int l = Math.round(res.innerPx * s);
		int t = Math.round(res.innerPy * s);
		int r = width - Math.round(res.innerPx2 * s);
		int b = height - Math.round(res.innerPy2 * s);
		Resources rs = context.getResources();
		draw(rs, canvas, res.leftTopCornerUri, new Rect(0, 0, l, t));
		draw(rs, canvas, res.topUri, new Rect(l, 0, r, t));
		draw(rs, canvas, res.rightTopCornerUri, new Rect(r, 0, width, t));
		draw(rs, canvas, res.leftUri, new Rect(0, t, l, b));
		draw(rs, canvas, res.rightUri, new Rect(r, t, width, b));
		draw(rs, canvas, res.leftBottomCornerUri, new Rect(0, b, l, height));
		draw(rs, canvas, res.bottomUri, new Rect(l, b, r, height));
		draw(rs, canvas, res.rightBottomCornerUri, new Rect(r, b, width, height));
	}

	private static void draw(Resources rs, Canvas canvas, String path, Rect dst) {
		if (path == null || path.length() == 0 || dst.isEmpty()) {
			return;
		}
		Bitmap bmp = BitmapUtil.getImageFromAssetsFile(rs, path);
		if (bmp != null) {
			canvas.drawBitmap(bmp, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
			bmp.recycle();
		}
	}
}
