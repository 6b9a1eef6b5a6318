/*
 * Top bar that inflates its layout and reports taps to one registered listener as
 * TemplateTopBarType values. init wires a click handler only on the share item, so TOP_SHARE is
 * the only value sent.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.collagelab.R;

public class TemplateTopBar extends LinearLayout {
	public TemplateTopBar(Context context) {
		super(context);
		init(context);
	}

	public TemplateTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public enum TemplateTopBarType {
		TOP_SAVE, TOP_INSTAGRAM, TOP_SHARE
	}

	private FrameLayout ly_share;
	private FrameLayout ly_instagram;
	private FrameLayout ly_save;

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_template_top_bar, this, true);

		ly_share = (FrameLayout) findViewById(R.id.ly_share);
		// Taps that happen before setOnTemplateTopBarListener is called are dropped by the null
		// check.
		ly_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTopItemClick(TemplateTopBarType.TOP_SHARE);
				}
			}
		});

	}

	private OnTemplateTopBarListener listener;

	/**
	 * Replaces any earlier listener; passing null makes the share tap do nothing.
	 */
	public void setOnTemplateTopBarListener(OnTemplateTopBarListener listener) {
		this.listener = listener;
	}

	public static interface OnTemplateTopBarListener {
		public void onTopItemClick(TemplateTopBarType type);
	}
}
