package com.miribex.lib.view.superimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * One layer of a collage. Bottom to top: a background (colour, gradient or tiled pattern, and an
 * image stretched over it), then an image that covers the view and can be dragged and mirrored,
 * all clipped to the shape (a UIPath outline, or the alpha of a mask bitmap), then the waiting and
 * selection marks. Bitmaps handed in stay the caller's; recycled ones are skipped.
 */
public class SuperImageView extends View {
	private int mBgColor = 0;
	private Bitmap mBgPattern;
	private GradientDrawable mBgGradient;
	private Bitmap mBgImage;
	private Bitmap mImage;
	// Which part of an image larger than the view shows: 0 is its left/top edge, 1 its right/bottom.
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;
	private boolean mMirrorH = false;
	private boolean mMirrorV = false;
	private boolean mScrollable = false;
	private UIPath mShapePath;
	private Bitmap mShapeImage;
	private int mRadius = 0;
	private OnSuperImageViewTouchedListener mListener;
	private boolean mTouching = false;
	private boolean mWaiting = false;
	private int mTouchingColor = Color.rgb(0, 200, 0);
	private boolean mMoved;
	private float mLastX, mLastY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public SuperImageView(Context context) {
		super(context);
	}

	/**
	 * Drops the shape and the listener; the view can be set up and shown again afterwards.
	 */
	public void destroy() {
		if (ok(mShapeImage)) {
			mShapeImage.recycle();
		}
		mShapeImage = null;
		mShapePath = null;
		mListener = null;
	}

	// Each background kind replaces the others, so the latest choice shows.
	@Override
	public void setBackgroundColor(int color) {
		mBgColor = color;
		setBackgroundLayers(null, null);
	}

	public void setBackgroundPattern(Bitmap pattern) {
		setBackgroundLayers(pattern, null);
	}

	public void setBackgroundGradient(GradientDrawable gradient) {
		setBackgroundLayers(null, gradient);
	}

	private void setBackgroundLayers(Bitmap pattern, GradientDrawable gradient) {
		mBgPattern = pattern;
		mBgGradient = gradient;
		mBgImage = null;
		mImage = null;
		invalidate();
	}

	public void setBackgroundImage(Bitmap image) {
		mBgImage = image;
		invalidate();
	}

	public Bitmap getBackgroundImage() {
		return mBgImage;
	}

	/**
	 * Shows the image centred and scaled to cover the view; the mirror flags stay.
	 */
	public void setImageBitmap(Bitmap image) {
		mPanX = 0.5f;
		mPanY = 0.5f;
		setImageBitmapKeepState(image);
	}

	/**
	 * Swaps in a bitmap of the same size, keeping where it was dragged to.
	 */
	public void setImageBitmapKeepState(Bitmap image) {
		mImage = image;
		invalidate();
	}

	public void setImageScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	// The flag of both shape setters is always false here and has no use.
	public void setShapePath(UIPath path, boolean flag) {
		mShapePath = path;
		invalidate();
	}

	public UIPath getShapeUIPath() {
		return mShapePath;
	}

	public void setShapeImage(Bitmap mask, boolean flag) {
		mShapeImage = mask;
		invalidate();
	}

	public Bitmap getShapeImage() {
		return mShapeImage;
	}

	public void setViewTouchedListener(OnSuperImageViewTouchedListener listener) {
		mListener = listener;
	}

	public boolean getImageMirrorHorizontal() {
		return mMirrorH;
	}

	public boolean getImageMirrorVertical() {
		return mMirrorV;
	}

	public void setImageMirror(boolean horizontal, boolean vertical) {
		mMirrorH = horizontal;
		mMirrorV = vertical;
		invalidate();
	}

	public void setImageMirrorHorizontal() {
		setImageMirror(!mMirrorH, mMirrorV);
	}

	public void setImageMirrorVertical() {
		setImageMirror(mMirrorH, !mMirrorV);
	}

	public void setWaitingState(boolean waiting) {
		mWaiting = waiting;
		invalidate();
	}

	public void setTouchingState(boolean touching) {
		mTouching = touching;
		invalidate();
	}

	public void setTouchingColor(int color) {
		mTouchingColor = color;
		invalidate();
	}

	public void setCornerPathEffect(int radius) {
		mRadius = radius;
		invalidate();
	}

	/**
	 * The part of the image bitmap the view shows, in unmirrored bitmap pixels; all of it before
	 * the view has a size, and an empty rect without an image.
	 */
	public Rect getImageRect() {
		if (!ok(mImage)) {
			return new Rect(0, 0, 0, 0);
		}
		int bw = mImage.getWidth();
		int bh = mImage.getHeight();
		if (getWidth() <= 0 || getHeight() <= 0) {
			return new Rect(0, 0, bw, bh);
		}
		float s = Math.max((float) getWidth() / bw, (float) getHeight() / bh);
		float w = getWidth() / s;
		float h = getHeight() / s;
		float left = (bw - w) * mPanX;
		float top = (bh - h) * mPanY;
		return new Rect(Math.round(left), Math.round(top), Math.round(left + w), Math.round(top + h));
	}

	/**
	 * Draws the background layer stretched over the whole canvas (the export uses it).
	 */
	public void drawBackground(Canvas canvas) {
		drawBackground(canvas, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
	}

	/**
	 * Draws the image into dst, mirrored and clipped by the shape as on screen.
	 */
	public void drawForShapeImage(Canvas canvas, Rect dst) {
		drawShaped(canvas, dst, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect bounds = new Rect(0, 0, getWidth(), getHeight());
		drawShaped(canvas, bounds, true);
		if (mTouching) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
			p.setColor(mTouchingColor);
			Path outline = shapePath(bounds);
			if (outline != null) {
				canvas.drawPath(outline, p);
			} else {
				canvas.drawRect(bounds, p);
			}
		}
	}

	private void drawShaped(Canvas canvas, Rect dst, boolean onScreen) {
		boolean masked = ok(mShapeImage);
		int sc = masked ? canvas.saveLayer(new RectF(dst), null) : canvas.save();
		Path clip = shapePath(dst);
		if (clip != null) {
			canvas.clipPath(clip);
		}
		if (onScreen) {
			drawBackground(canvas, dst);
		}
		if (ok(mImage)) {
			canvas.save();
			canvas.scale(mMirrorH ? -1 : 1, mMirrorV ? -1 : 1, dst.exactCenterX(), dst.exactCenterY());
			canvas.drawBitmap(mImage, getImageRect(), dst, mPaint);
			canvas.restore();
		}
		if (onScreen && mWaiting) {
			canvas.drawColor(0x80ffffff);
		}
		if (masked) {
			Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(mShapeImage, null, dst, p);
		}
		canvas.restoreToCount(sc);
	}

	private void drawBackground(Canvas canvas, Rect dst) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (mBgColor != 0) {
			p.setColor(mBgColor);
			canvas.drawRect(dst, p);
		}
		if (mBgGradient != null) {
			mBgGradient.setBounds(dst);
			mBgGradient.draw(canvas);
		}
		if (ok(mBgPattern)) {
			p.setShader(new BitmapShader(mBgPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			canvas.drawRect(dst, p);
		}
		if (ok(mBgImage)) {
			canvas.drawBitmap(mBgImage, null, dst, mPaint);
		}
	}

	/**
	 * The clip outline in dst, rounded by the corner radius; null when only the bounds clip.
	 */
	private Path shapePath(Rect dst) {
		Path path = null;
		if (mShapePath != null) {
			path = mShapePath.getPath(dst);
		} else if (mRadius > 0 && !ok(mShapeImage)) {
			path = new Path();
			path.addRect(new RectF(dst), Path.Direction.CW);
		}
		if (path != null && mRadius > 0) {
			Paint p = new Paint();
			p.setPathEffect(new CornerPathEffect(mRadius));
			Path rounded = new Path();
			p.getFillPath(path, rounded);
			path = rounded;
		}
		return path;
	}

	/**
	 * Only views with a listener (the photos) take touches, and only inside their shape: a drag
	 * moves the image, a tap selects the view and tells the listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListener == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!isInShape(x, y)) {
				return false;
			}
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mMoved && Math.abs(x - mLastX) + Math.abs(y - mLastY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				return true;
			}
			mMoved = true;
			drag(x - mLastX, y - mLastY);
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				setTouchingState(true);
				mListener.onTouching(true, this);
			}
			break;
		}
		mLastX = x;
		mLastY = y;
		return true;
	}

	private void drag(float dx, float dy) {
		if (!mScrollable || !ok(mImage)) {
			return;
		}
		float s = Math.max((float) getWidth() / mImage.getWidth(), (float) getHeight() / mImage.getHeight());
		float overX = mImage.getWidth() * s - getWidth();
		float overY = mImage.getHeight() * s - getHeight();
		// A mirrored image moves the other way under the finger.
		if (overX > 0) {
			mPanX = Math.max(0, Math.min(1, mPanX - (mMirrorH ? -dx : dx) / overX));
		}
		if (overY > 0) {
			mPanY = Math.max(0, Math.min(1, mPanY - (mMirrorV ? -dy : dy) / overY));
		}
		invalidate();
	}

	private boolean isInShape(float x, float y) {
		int w = getWidth();
		int h = getHeight();
		if (ok(mShapeImage)) {
			int px = Math.max(0, Math.min(mShapeImage.getWidth() - 1, (int) (x * mShapeImage.getWidth() / w)));
			int py = Math.max(0, Math.min(mShapeImage.getHeight() - 1, (int) (y * mShapeImage.getHeight() / h)));
			return Color.alpha(mShapeImage.getPixel(px, py)) > 0;
		}
		if (mShapePath != null) {
			Region region = new Region();
			region.setPath(mShapePath.getPath(new Rect(0, 0, w, h)), new Region(0, 0, w, h));
			return region.contains((int) x, (int) y);
		}
		return true;
	}

	private static boolean ok(Bitmap b) {
		return b != null && !b.isRecycled();
	}
}
