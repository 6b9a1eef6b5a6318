/*
 * Shows a full-screen guide overlay inflated from a layout, held at 0.7 alpha, and closes it on
 * any touch or on the key presses the key listener accepts. initView runs inside the constructor
 * before the content is set, and places the gesture view using screen sizes from ScreenInfoUtil so
 * it lines up with a grid of cells in the lower half of the screen.
 */
package com.miribex.collagelab.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.miribex.collagelab.R;
import com.miribex.lib.sysutillib.ScreenInfoUtil;

/**
 * Full-screen semi-transparent guide overlay, dismissed on touch or key press.
 */
public class NavigatorPopWindow extends PopupWindow {

	private LayoutInflater inflater;
	private FrameLayout mFrameout;
	private Context mContext;
	
	public NavigatorPopWindow(Context context) {
		super(context);
		mContext = context;
		initView();
		
		// Focus lets key presses reach the content view's key listener.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(mFrameout);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * A zero-length animation with fill-after holds the view at a fixed alpha.
	 */
	private void setAlphaForView(View v,float alpha){
		AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		animation.setDuration(0);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	public void initView() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The root focus flags below are needed for the inflated root to receive key events
		// itself.
		mFrameout = (FrameLayout) inflater.inflate(R.layout.navigater, null);
		mFrameout.setFocusable(true);
		mFrameout.setFocusableInTouchMode(true);
		FrameLayout navigaterFrame = (FrameLayout)mFrameout.findViewById(R.id.navigaterFrame);
		setAlphaForView(navigaterFrame, 0.7f);
		mFrameout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v,int keyCode, KeyEvent event) {
				// Any key-down closes the window, and Menu or Back close it on any action;
				// returning false lets the key continue to other handlers.
				if ((event.getAction() == KeyEvent.ACTION_DOWN
						|| keyCode == KeyEvent.KEYCODE_MENU
						|| keyCode == KeyEvent.KEYCODE_BACK)
						&& NavigatorPopWindow.this.isShowing()){
					NavigatorPopWindow.this.dismiss();
				}
				return false;
			}
		});

		// Any touch on the overlay closes it. Returning false does not consume the event.
		mFrameout.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (NavigatorPopWindow.this != null
						&&  NavigatorPopWindow.this.isShowing())
					NavigatorPopWindow.this.dismiss();
				return false;
			}
		});
		
		FrameLayout ly_gesture = (FrameLayout)mFrameout.findViewById(R.id.ly_gesture);
		FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams)ly_gesture.getLayoutParams();
		// Screen height and width less 30 dp, both converted from dp to pixels.
		int contentHeight= ScreenInfoUtil.dip2px(mContext, ScreenInfoUtil.screenHeightDp(mContext));
		int CellsWidth = ScreenInfoUtil.dip2px(mContext,ScreenInfoUtil.screenWidthDp(mContext)-30);
		int contentWidth = ScreenInfoUtil.screenWidth(mContext);
		int rowCount = 3;
		// Two rows are used when height/width < 5/4, otherwise three.
		if(contentHeight*4 < contentWidth*5)
			rowCount = 2;
		// Worked example at density 1 on an 800x480 screen: cells 450, gridWidth 75, rowCount 3,
		// top = (400-285)/2+37+400 = 494, left = 37+6 = 43.
		int gridWidth = (int)(CellsWidth/6.0f+0.5f);
		// Centres rowCount cells of gridWidth with 30 dp gaps inside the lower half of the screen,
		// then adds half a cell so the margin lands at the first row's middle.
		int top = (contentHeight/2 - (rowCount*gridWidth+(rowCount-1)*ScreenInfoUtil.dip2px(mContext, 30)))/2+gridWidth/2+contentHeight/2;
		lf.gravity = Gravity.LEFT|Gravity.TOP;
		lf.topMargin = top;
		// Half a cell plus 6 dp puts the gesture view at the first column's middle.
		lf.leftMargin = gridWidth/2+ScreenInfoUtil.dip2px(mContext, 6); 
		ly_gesture.setLayoutParams(lf);
	}
	
}
