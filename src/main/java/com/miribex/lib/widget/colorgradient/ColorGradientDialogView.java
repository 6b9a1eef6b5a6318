/*
 * Keeps a start and an end colour and lets one of them be edited at a time. Tapping a swatch makes
 * it the target and loads its colour into the embedded picker. Each colour the picker reports
 * during a drag is written into that slot. After every change updateGradient rebuilds the preview
 * and both swatch frames from mColors, the only state the display reads.
 */
package com.miribex.lib.widget.colorgradient;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.lib.widget.colorpicker.ColorPickerDialogView;

/**
 * Two-colour gradient editor for a dialog: a gradient preview, the start and end swatches (tap one
 * to edit it, the selected one has a dark frame) and a colour picker for the selected end.
 */
public class ColorGradientDialogView extends LinearLayout {

    /**
     * Only the first two entries of the constructor's array are copied, so that array needs at
     * least two.
     */
    private final int[] mColors = new int[2];
    /**
     * Index, 0 or 1, into mColors and mSwatches of the colour the picker writes to.
     */
    private int mEditing = 0;
    private final View mPreview;
    private final View[] mSwatches = new View[2];
    private final ColorPickerDialogView mPicker;
    private final float mDp;

    public ColorGradientDialogView(Context context, int[] colors) {
        super(context);
        setOrientation(VERTICAL);
        mDp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * mDp);
        setPadding(pad, pad, pad, 0);
        mColors[0] = colors[0];
        mColors[1] = colors[1];

        mPreview = new View(context);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * mDp)));

        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 2; i++) {
            final int which = i;
            mSwatches[i] = new View(context);
            // The listener reads mPicker, which is assigned further down; a click can only come
            // after the constructor returns, so the field is set by then.
            mSwatches[i].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mEditing = which;
                    // setColor also makes this the picker's starting colour, so the left half of
                    // its preview strip shows the tapped swatch.
                    mPicker.setColor(mColors[which]);
                    updateGradient();
                }
            });
            LayoutParams lp = new LayoutParams(0, (int) (36 * mDp), 1);
            lp.setMargins(i * pad, pad, 0, 0);
            row.addView(mSwatches[i], lp);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mPicker = new ColorPickerDialogView(context, mColors[0]) {
            @Override
            protected void onColorPicking(int color) {
                // Writes to whichever end is selected now, so switching swatches leaves the other
                // colour as it was.
                mColors[mEditing] = color;
                updateGradient();
            }
        };
        mPicker.setHexValueEnabled(false);
        addView(mPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateGradient();
    }

    /** A new drawable with the current colours. */
    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{mColors[0], mColors[1]});
    }

    /** Shows the current (last edited) colours. */
    public void updateGradient() {
        mPreview.setBackground(getGradientDrawable());
        for (int i = 0; i < 2; i++) {
            GradientDrawable d = new GradientDrawable();
            d.setColor(mColors[i]);
            d.setStroke((int) ((i == mEditing ? 3 : 1) * mDp), i == mEditing ? Color.DKGRAY : Color.LTGRAY);
            mSwatches[i].setBackground(d);
        }
    }
}
