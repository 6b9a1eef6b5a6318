/*
 * Bottom bar for the frame editor that inflates its layout and forwards taps on the background and
 * foreground items to one listener as FrameBottomItem values. Both item icons can be put back to a
 * single shared drawable through resetSelectorStat.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.collagelab.R;

public class ViewFrameBottomBar extends LinearLayout {
	public ViewFrameBottomBar(Context context) {
		super(context);
		initView();
	}

	public ViewFrameBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public enum FrameBottomItem {
		Layout, Filter, Background, Foreground
	}

	/**
	 * Package-private and replaced by each call to the setter; while it is null, taps are ignored.
	 */
	OnFrameBottomBarItemClickListener mListener;

	public void setOnFrameBottomBarItemClickListener(
			OnFrameBottomBarItemClickListener listener) {
		mListener = listener;
	}

	private View ly_bg;
	private View ly_fg;

	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_frame_bottom_bar, this, true);

		ly_bg = findViewById(R.id.ly_bg);
		ly_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mListener != null) {
					mListener.OnFrameBottomBarItemClick(FrameBottomItem.Background);
				}

			}
		});

		ly_fg = findViewById(R.id.ly_fg);
		ly_fg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mListener != null) {
					mListener.OnFrameBottomBarItemClick(FrameBottomItem.Foreground);
				}

			}
		});

		// resetSelectorStat uses these two references, which are set once here while the
		// constructor runs.
		img_bg = (ImageView) findViewById(R.id.img_bg);
		img_fg = (ImageView) findViewById(R.id.img_fg);
	}


	private ImageView img_bg,img_fg;

	/**
	 * Sets both icons to the same drawable and does not notify the listener.
	 */
	public void resetSelectorStat() {
		img_bg.setImageResource(R.drawable.toolbar_bg_new_version);
		img_fg.setImageResource(R.drawable.toolbar_bg_new_version);
	}

	public static interface OnFrameBottomBarItemClickListener {
		public void OnFrameBottomBarItemClick(FrameBottomItem item);
	}
}
